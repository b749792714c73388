package weldefen.android.platform.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Bundle;

import weldefen.android.api.WeldeFenContext;
import weldefen.android.utils.RUtils;
import weldefen.android.view.ActivityBase;

/** Sends an activation code to the pay server and shows its answer. */
public class WeldeFenActiveCodeActivity extends ActivityBase {

	private EditText etCode;
	private Button btnSubmit;
	private TextView tvResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtils.getLayoutId("hl_active_code"));
	}

	@Override
	public void initView() {
		etCode = (EditText) findViewById(RUtils.getViewId("hl_active_code_input"));
		btnSubmit = (Button) findViewById(RUtils.getViewId("hl_active_code_submit"));
		tvResult = (TextView) findViewById(RUtils.getViewId("hl_active_code_result"));
	}

	@Override
	public void initEvent() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String code = etCode.getText().toString().trim();
				new Thread() {
					public void run() {
						String answer;
						try {
							answer = WeldeFenContext.instance().getPayProxy().activeCode(code);
						} catch (Exception e) {
							e.printStackTrace();
							answer = getString(RUtils.getStringId("hl_network_error"));
						}
						final String text = answer;
						runOnUiThread(new Runnable() {
							public void run() {
								tvResult.setText(text);
							}
						});
					}
				}.start();
			}
		});
	}
}
