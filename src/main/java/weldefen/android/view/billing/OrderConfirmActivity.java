/*
 * Confirms the purchase of one gold package passed in the "pack" extra. On creation it fetches the
 * account balance on a worker thread, and loadDataHandler fills in the gem count, cost, bonus rows
 * and balance. The confirm button is shown only when the balance covers the cost. Confirm calls
 * transfer(pack) on another thread, and mHandler then opens PayResultActivity with the result. The
 * charge button requests an order and hands it to the Pay_Factory connection. Both handlers share
 * mProgress, close any open dialog before acting, and read the pack field set in onCreate.
 */
package weldefen.android.view.billing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import weldefen.android.api.WeldeFenContext;
import weldefen.android.api.ServiceException;
import weldefen.android.billing.BuyInfo;
import weldefen.android.billing.GoldPackage;
import weldefen.android.billing.PayResult;
import weldefen.android.platform.base.Pay_Factory;
import weldefen.android.shell.MetaData;
import weldefen.android.shell.Site;
import weldefen.android.utils.RUtils;
import weldefen.android.view.ActivityBase;

import java.net.URLDecoder;

public class OrderConfirmActivity extends ActivityBase{

	private static final String TAG = "OrderConfirmActivity";
	
	Button btnReturn;
	
	TextView tvGem, tvBouns_gem, tvBouns_pet, tvCost, tvBalance,tvBouns_gold,tvBouns_friendpoint,tvBouns_energy;
	
	LinearLayout llBouns_gem,llBouns_gold,llBouns_pet,llBouns_energy,llBouns_friendpoint;
	
	LinearLayout llBalance;
	Button btnConfirm, btnWantCharge;
	
	/**
	 * Package being bought; the button threads and both handlers read this field rather than any
	 * parameter.
	 */
	GoldPackage pack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("hl_pay_confirm"));
	
		// Set before initData starts, so the worker thread and handlers see the package.
		pack = (GoldPackage)getIntent().getSerializableExtra("pack");
		initData(pack);
	}

	@Override
	public void initView() {
		btnReturn = (Button) findViewById(RUtils.getViewId("hl_return"));
		
		tvGem = (TextView) findViewById(RUtils.getViewId("hl_billing_gem"));
		tvBouns_gem = (TextView) findViewById(RUtils.getViewId("hl_billing_bouns_gem"));
		tvBouns_gold = (TextView) findViewById(RUtils.getViewId("hl_billing_bouns_gold"));
		tvBouns_pet = (TextView) findViewById(RUtils.getViewId("hl_billing_bouns_pet"));
		tvBouns_energy = (TextView) findViewById(RUtils.getViewId("hl_billing_bouns_energy"));
		tvBouns_friendpoint = (TextView) findViewById(RUtils.getViewId("hl_billing_bouns_friendpoind"));
		tvCost = (TextView) findViewById(RUtils.getViewId("hl_billing_cost"));
		tvBalance = (TextView) findViewById(RUtils.getViewId("hl_billing_balance"));
		btnConfirm = (Button) findViewById(RUtils.getViewId("hl_billing_confirm_pay"));
		btnWantCharge = (Button) findViewById(RUtils.getViewId("hl_billing_wanttopay"));
		
		llBouns_gem = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_bouns_gem_layout"));
		llBouns_gold = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_bouns_gold_layout"));
		llBouns_pet = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_bouns_pet_layout"));
		llBouns_energy = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_bouns_energy_layout"));
		llBouns_friendpoint = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_bouns_friendpoint_layout"));
		
		llBalance = (LinearLayout) findViewById(RUtils.getViewId("hl_billing_balance_layout"));
		// For the three Site sources checked here, the balance row is hidden from the start;
		// loadDataHandler may also hide it later when the balance is below 1.
		if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_91.getName()) || MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_GFAN.getName())||MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_DRAGON_SMEET_TW.getName())){
			llBalance.setVisibility(View.GONE);
		}
	}


	void closeProgress()
	{
		try
		{
			if(mProgress != null)
			{
				mProgress.dismiss();
				mProgress = null;
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void initEvent() {
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeProgress();
				// Replaces any open dialog with a "paying now" one, which mHandler closes when the
				// transfer finishes or fails.
				mProgress = showProgress(OrderConfirmActivity.this,"",getResources().getText(RUtils.getStringId("hl_billing_paying_now")),false,true);
				(new Thread(new Runnable(){
					public void run(){
						try 
						{
							// Its PayResult goes to mHandler as what 1; any exception is sent as
							// what 0 instead.
							PayResult result = WeldeFenContext.instance().getPayProxy().transfer(pack);
							Message msg = new Message();
				        	msg.what = 1;
				        	msg.obj = result;
				        	mHandler.sendMessage(msg);
						} catch (Exception e){
							e.printStackTrace();
							Message msg = new Message();
				        	msg.what = 0;
				        	msg.obj = e.toString();
				        	mHandler.sendMessage(msg);
						}
					}
				})).start();
			}
		});
		
		btnWantCharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeProgress();
				mProgress = showProgress(OrderConfirmActivity.this,"",getResources().getText(RUtils.getStringId("hl_bankunion_request")),false,true);
				(new Thread(new Runnable(){
					public void run(){
						try {
							// For the one Site source excluded below, no order is requested and
							// buyInfo stays null, yet it is still sent as what 2.
							BuyInfo buyInfo = null;
							if(!Site.MOBILE_ANDROID_HUAWEI.getName().equals(MetaData.Source)){
								buyInfo= WeldeFenContext.instance().getPayProxy().requestOrder(pack);
							}
							Message msg = new Message();
				        	msg.what = 2;
				        	msg.obj = buyInfo;
				        	mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
				        	msg.what = 0;
				        	msg.obj = e.toString();
				        	mHandler.sendMessage(msg);
						}
					}
				})).start();
			}
		});
		
	}
	
	private ProgressDialog mProgress = null;
	
	/**
	 * Runs on the thread that created the activity, so it can start activities and finish this one
	 * after a worker reports back.
	 */
	private Handler mHandler = new Handler(){

        public void handleMessage(Message msg){
        	try
        	{
	        	closeProgress();
	            switch(msg.what){
	            case 0:
	            	Toast.makeText(getApplicationContext(), RUtils.getStringId("hl_network_error"), Toast.LENGTH_SHORT).show();
	            	break;
	            // On a completed transfer, both the result and the package go to
	            // PayResultActivity, and this screen closes.
	            case 1:
	            	PayResult result = (PayResult) msg.obj;
	            	Intent intent = new Intent(OrderConfirmActivity.this,PayResultActivity.class);
	            	intent.putExtra("result", result);
	            	intent.putExtra("pack", pack);
	            	startActivity(intent);
	            	finish();
	            	break;
	            // On a requested order, the BuyInfo is passed as is to the connection from
	            // Pay_Factory, and this screen closes.
	            case 2:
	            	BuyInfo data = (BuyInfo)msg.obj;
	            	Pay_Factory.getConnection().synPay(data);
	            	finish();
	            	break;
	            }
	        	super.handleMessage(msg);
        	}catch(Exception e){e.printStackTrace();}
    	}
	};

	/**
	 * Renders the confirmation once the balance arrives (what 1), or shows an error toast if
	 * fetching it failed (what 0).
	 */
	private Handler loadDataHandler = new Handler(){

        public void handleMessage(Message msg){
        	try
        	{
	        	closeProgress();
	            switch(msg.what){
	            case 0:
	            	Toast.makeText(getApplicationContext(), RUtils.getStringId("hl_network_error"), Toast.LENGTH_SHORT).show();
	            	break;
	            case 1:
	            	// Unboxed from the Double that initData sends.
	            	double balance = (Double) msg.obj;
	            	tvGem.setText("\t"+String.valueOf(pack.getGolds()));
	            	// The cost text depends on the source. For one source, the stored cost is
	            	// divided by ten, so 60 shows as 6.0 after the symbol. Another source gets a
	            	// fixed suffix and no symbol. All others show the cost unchanged after the
	            	// symbol.
	            	if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_GFAN.getName()))
	            		tvCost.setText("\t"+getSymbol() + String.valueOf(pack.getCost()/10.0));
	            	else if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_DRAGON_SMEET_TW.getName()))
	            		tvCost.setText("\t"+ String.valueOf(pack.getCost()) + " M幣");
	            	else
	            		tvCost.setText("\t"+ getSymbol() + String.valueOf(pack.getCost()));	            		
	            	// Every bonus row starts hidden, so only the rows turned on below appear.
	            	llBouns_gem.setVisibility(View.GONE);
	            	llBouns_gold.setVisibility(View.GONE);
	            	llBouns_pet.setVisibility(View.GONE);
	            	llBouns_energy.setVisibility(View.GONE);
	            	llBouns_friendpoint.setVisibility(View.GONE);
	            	// A first purchase shows only the gem row, with the pack's gold count and a
	            	// source-specific note; in that case the event bonuses below are skipped.
	            	if(pack.isFrist())
	            	{
	            		llBouns_gem.setVisibility(View.VISIBLE);
	            		if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_DRAGON_SMEET_TW.getName()))
	            			tvBouns_gem.setText("\t"+String.valueOf(pack.getGolds())+" (首充翻倍)");
	            		else
	            			tvBouns_gem.setText("\t"+String.valueOf(pack.getGolds())+" (首充双倍)");
	            	}
	            	else if(pack.getType() == 2 && pack.getEvent().hasEvent())
	            	{
	            		// Event bonuses apply only to type 2 packs with an active event, and each
	            		// bonus row appears only when its amount is positive.
	            		if(pack.getBonus() > 0)
		            	{
		            		llBouns_gem.setVisibility(View.VISIBLE);
		            		tvBouns_gem.setText("\t"+String.valueOf(pack.getBonus()));
		            	}
	            		else
	            		{
	            			llBouns_gem.setVisibility(View.GONE);
	            		}
	            		if(pack.getGameGold() > 0)
	            		{
	            			llBouns_gold.setVisibility(View.VISIBLE);
	            			tvBouns_gold.setText("\t"+getFormated(pack.getGameGold()));
	            		}
	            		else
	            			llBouns_gold.setVisibility(View.GONE);
	            		if(pack.getEnergy() > 0)
	            		{
	            			llBouns_energy.setVisibility(View.VISIBLE);
	            			if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_DRAGON_SMEET_TW.getName()))
	            				tvBouns_energy.setText("補滿"+String.valueOf(pack.getEnergy())+"次");
	            			else
	            				tvBouns_energy.setText("补满"+String.valueOf(pack.getEnergy())+"次");
	            		}
	            		else
	            			tvBouns_energy.setVisibility(View.GONE);
	            		if(pack.getFriendPoint() > 0)
	            		{
	            			llBouns_friendpoint.setVisibility(View.VISIBLE);
	            			tvBouns_friendpoint.setText("\t"+String.valueOf(pack.getFriendPoint()));
	            		}
	            		else
	            			llBouns_friendpoint.setVisibility(View.GONE);
	            		if(pack.getPetId() > 0)
	            		{
	            			llBouns_pet.setVisibility(View.VISIBLE);
	            			// The pet name is URL-decoded before display.
	            			tvBouns_pet.setText("\t"+URLDecoder.decode(pack.getPetName()));
	            		}
	            		else
	            			llBouns_pet.setVisibility(View.GONE);
	            	}
	            	// For example, a balance of 50.0 against a cost of 60 hides the confirm
	            	// button, while 60.0 or more shows it. For two of the sources, the balance
	            	// text is left untouched in both branches.
	            	if(balance < pack.getCost())
	            	{
	            		btnConfirm.setVisibility(View.GONE);
	            		if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_91.getName())||MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_GFAN.getName()))
	            		{
	            			
	            		}
	            		else
	            		{
	            			tvBalance.setText("\t"+String.valueOf(balance)+" ("+getResources().getText(RUtils.getStringId("hl_billing_too_low"))+")");
	            		}
	            	}
	            	else
	            	{
	            		btnConfirm.setVisibility(View.VISIBLE);
	            		if(MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_91.getName())||MetaData.Source.equalsIgnoreCase(Site.MOBILE_ANDROID_GFAN.getName()))
	            		{
	            		}
	            		else
	            		{
	            			tvBalance.setText("\t"+String.valueOf(balance));
	            		}
	            	}
	            	// A balance below 1, such as 0.5, hides the whole balance row, even though the
	            	// text was just filled above.
	            	if(balance<1)
	            	{
	            		llBalance.setVisibility(View.GONE);
	            	}
	            	break;
	            }
	        	super.handleMessage(msg);
        	}catch(Exception e){e.printStackTrace();}
    	}
	};
	
	/**
	 * Shows a loading dialog, then fetches the balance on a worker thread and posts it to
	 * loadDataHandler.
	 */
	public void initData(GoldPackage pack) {
		closeProgress();
		mProgress = showProgress(this,"","Loading...",false,true);
		(new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// The returned Double is sent as what 1 and unboxed by loadDataHandler.
					Double cost = WeldeFenContext.instance().getPayProxy().getBalance();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = cost;
					loadDataHandler.sendMessage(msg);
					
				} 
				catch (ServiceException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = e.toString();
					loadDataHandler.sendMessage(msg);
				}
			}
		})).start();
	}
	
	@Override
	public void release() {

	}

}
