/*
 * Shows a list of invoice items for a chosen period, fetching the list off the main thread.
 * Radio-button clicks set the shared period field and call initData(). initData() shows a progress
 * dialog and starts a worker thread that asks the pay proxy for the list. The thread posts the
 * result to mHandler, which closes the dialog and then either shows an error toast (what 0) or
 * installs a new adapter (what 1).
 */
package weldefen.android.view.billing;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import weldefen.android.api.WeldeFenContext;
import weldefen.android.billing.InvoiceItem;
import weldefen.android.utils.Period;
import weldefen.android.utils.RUtils;
import weldefen.android.view.ActivityBase;

import java.util.List;

public class InvoiceActivity extends ActivityBase {

	Button btnReturn;

	private ListView lvInvoiceList;
	private RadioButton rbDay, rbWeek, rbAll;
	/**
	 * Period passed to the pay proxy; it stays null until a button is clicked, and initData()
	 * falls back to WEEK in that case.
	 */
	private Period period;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("hl_pay_invoice"));
				
	}

	@Override
	public void initView() {
		btnReturn = (Button) findViewById(RUtils.getViewId("nd3_title_bar_button_left"));
		
		lvInvoiceList = (ListView) findViewById(RUtils.getViewId("hl_invoice_list"));
		lvInvoiceList.setDivider(null);
		
		rbDay = (RadioButton) findViewById(RUtils.getViewId("hi_pay_type_today_btn"));
		rbWeek = (RadioButton) findViewById(RUtils.getViewId("hi_pay_type_week_btn"));
		rbAll = (RadioButton) findViewById(RUtils.getViewId("hi_pay_type_all_btn"));
	}

	@Override
	public void initEvent() {
		btnReturn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});
		
		// Each button stores its period before reloading, because the worker thread reads the
		// field only when it runs.
		rbDay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				period = Period.DAY;
				initData();
			}
		});
		
		rbWeek.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				period = Period.WEEK;
				initData();
			}
		});
		
		rbAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				period = Period.MONTH;
				initData();
			}
		});
	}
	
	private InvoiceListAdapter adapter;
	private ProgressDialog mProgress = null;
	
	/**
	 * Dismisses the current dialog and clears the field, so repeated calls do nothing and a later
	 * load can open a new dialog.
	 */
	void closeProgress()
	{
		try
		{
			if(mProgress != null)
			{
				mProgress.dismiss();
				mProgress = null;
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * views; the worker threads only send messages to it.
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
	            case 1:
	            	List<InvoiceItem> list = (List<InvoiceItem>) msg.obj;
	            	initData(list);
	            	break;
	            }
	        	super.handleMessage(msg);
        	}catch(Exception e){e.printStackTrace();}
    	}
	};
	
	public void initData(List<InvoiceItem> list)
	{
		// A new adapter is built on each load instead of updating the old one, so the list shows
		// only the latest result.
		adapter = new InvoiceListAdapter(InvoiceActivity.this, list);
		lvInvoiceList.setAdapter(adapter);
	}
	
	@Override
	public void initData() {
		// Closing first keeps at most one dialog referenced when loads overlap.
		closeProgress();
		if(period == null)
			period = Period.WEEK;
		mProgress = showProgress(this,"","Loading...",false,true);
		(new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// Blocking call, so it runs on the worker thread; the period in force at this
					// moment is the one used.
					List<InvoiceItem> list = WeldeFenContext.instance().getPayProxy().getInvoiceList(period);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					// The error text is attached, but case 0 shows only a fixed message.
					msg.obj = e.toString();
					mHandler.sendMessage(msg);
				}
			}
		})).start();
	}
	
	@Override
	public void release() {

	}
}
