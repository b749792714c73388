package com.qualelio.outInterface;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qualelio.common.CommonProgressDialog;
import com.qualelio.data.LoginFile;
import com.qualelio.loginListener.SinaAuthDialogListener;
import com.qualelio.loginListener.TencentAuthDialogListener;
import com.qualelio.url.LocalUserId;
import com.weibo.android.Weibo;

public class LoginModule {

	public static RedirectListener redirectListener;

	public static void login(Activity activity, RelativeLayout relativeLayout,
			String plat, RedirectListener listener) {
		redirectListener = listener;
		SilentLogin.loginFlag = "login";
		CommonProgressDialog.show(activity, "正在登录...");
		if ("sina".equals(plat)) {
			Weibo.authorize(activity, plat, new SinaAuthDialogListener(
					activity, relativeLayout, new LoginFile(activity)));
		} else if ("tencent".equals(plat)) {
			Weibo.authorize(activity, plat, new TencentAuthDialogListener(
					activity, relativeLayout, new LoginFile(activity)));
		} else {
			new LocalUserId(activity, relativeLayout).fetchUserid();
		}
	}
}
