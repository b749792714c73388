/*
 * Base activity whose setContentView runs three empty hooks in a fixed order (initView, initEvent,
 * initData) and whose onDestroy calls release before the framework's teardown. Subclasses override
 * only the hooks they need.
 */
package weldefen.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import java.text.NumberFormat;

/**
 * The billing screens' base: initView, initEvent and initData run once the content view is set,
 * release on destroy.
 */
public class ActivityBase extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		// The hooks run after the layout is in place, so findViewById in initView already finds
		// the views, and initEvent can use the fields initView set.
		super.setContentView(layoutResID);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	public void initView() {
	}

	public void initEvent() {
	}

	public void initData() {
	}

	public void release() {
	}

	public static void show(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static ProgressDialog showProgress(Context context, String title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public String getSymbol() {
		return "¥";
	}

	public String getFormated(long number) {
		// Uses the default locale's grouping, so 10000 reads as 10,000 in an English locale.
		return NumberFormat.getInstance().format(number);
	}
}
