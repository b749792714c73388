/*
 * Shows the outcome of a transfer from the PayResult and GoldPackage passed as the extras "result"
 * and "pack". A success lists the message, the gems bought, the price and the new balance; a
 * failure lists only the message and the balance. The return button finishes the screen.
 */
package weldefen.android.view.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import weldefen.android.billing.GoldPackage;
import weldefen.android.billing.PayResult;
import weldefen.android.utils.RUtils;
import weldefen.android.view.ActivityBase;

/** Shows the "result" of a transfer for the "pack". */
public class PayResultActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("hl_pay_result"));
	}

	@Override
	public void initView() {
		// Both extras are read in initView, which the base class runs right after the layout is
		// set, so the text view already exists.
		PayResult result = (PayResult) getIntent().getSerializableExtra("result");
		GoldPackage pack = (GoldPackage) getIntent().getSerializableExtra("pack");
		TextView tvResult = (TextView) findViewById(RUtils.getViewId("hl_pay_result_text"));
		if (result.isSuccess()) {
			tvResult.setText(result.getMessage() + "\n" + result.getGolds() + " 宝石    " + getSymbol() + pack.getCost() + "\n余额：" + result.getBalance());
		} else {
			tvResult.setText(result.getMessage() + "\n余额：" + result.getBalance());
		}
	}

	@Override
	public void initEvent() {
		((Button) findViewById(RUtils.getViewId("hl_return"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
