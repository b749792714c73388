/*
 * Finishes a Sina login by looking up the account user id for the token stored in
 * ClassStore.accessToken. fetchUserid builds the login key from platform plus uid on a worker
 * thread. It routes the reply as the device login does: "exp" to httpNoNet, "timeout" to
 * httpTimeout, anything else to httpSuccess. Each handler runs on the UI thread of the Activity
 * passed as context. Success records the login with nickname, token, uid and expiry, updates the
 * logout state and reports to LoginModule.redirectListener. Failures set CommonErroDo.errocode and
 * run its error flow, and SilentLogin.loginFlag chooses between toasts and silent handling.
 */
package com.qualelio.url;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.AccountParams;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;

public class SinaUserId {

	private Context context;
	private LoginFile loginFile;
	private RelativeLayout relativeLayout;
	/**
	 * Supplied by the caller and saved with the login record.
	 */
	private String nick;

	public SinaUserId(Context context, RelativeLayout relativeLayout,
			String nick) {
		this.context = context;
		loginFile = new LoginFile(context);
		this.relativeLayout = relativeLayout;
		this.nick = nick;
	}

	public void fetchUserid() {
		new Thread() {
			public void run() {
				// ClassStore.accessToken must already be set by the authorization callback. A
				// missing uid is reported as no network, and no request is sent.
				String uid = ClassStore.accessToken.getUid();
				try {
					if ("".equals(uid) || uid == null) {
						httpNoNet();
						return;
					}
					// udid_type is set to 2 here and to 3 on the device login, before the
					// parameters are built.
					CommonUtil.udid_type = 2;
					// The key is the platform followed by the uid. For example, "sina" and "12345"
					// give "sina12345", so the same uid on different platforms produces different
					// keys.
					String params = AccountParams.getLoginParams(ClassStore.accessToken.getPlat()
							+ ClassStore.accessToken.getUid());
					CommonHttpGet httpGet = new CommonHttpGet();
					String response = httpGet.sendGet(AccountParams.loginUrl,
							params);
					if ("exp".equals(response)) {
						httpNoNet();
					} else if ("timeout".equals(response)) {
						httpTimeout();
					} else {
						httpSuccess(response);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void httpSuccess(String result) {
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
				String userid = null;
				CommonErroDo commonErroDo = new CommonErroDo(context,
						relativeLayout);
				if ("login".equals(SilentLogin.loginFlag)) {
					if (CommonProgressDialog.progressDialog.isShowing()) {
						CommonProgressDialog.progressDialog.dismiss();
					}
				}
				userid = CommonJson.doJson(result, "user_id");
				// An empty user_id is handled as a network failure with errocode 2; silent mode
				// skips the toast.
				if ("".equals(userid)) {
					if ("login".equals(SilentLogin.loginFlag)) {
						CommonUtil.myToast(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG);
						CommonErroDo.errocode = 2;
						commonErroDo.doErro("netExp");
					} else {
						SilentLogin.loginFlag = "silentLogin";
						CommonErroDo.errocode = 2;
						commonErroDo.doErro("netExp");
					}
				} else {
					String session = CommonJson.doJson(result, "session");
					// Unlike the device login, this record stores the platform, token, uid and
					// expiry time taken from the shared token.
					loginFile.addLoginRecord(ClassStore.accessToken.getPlat(), nick, userid,
							ClassStore.accessToken.getToken(),
							ClassStore.accessToken.getUid(),
							ClassStore.accessToken.getExpiresTime());
					// Only the logout state is updated here; the stored udids and local nickname
					// are left as they are.
					loginFile.updataIsLogout();
					if ("login".equals(SilentLogin.loginFlag)) {
						CommonUtil.myToast(context, "登录成功", Toast.LENGTH_SHORT);
						LoginModule.redirectListener.onComplete(userid, session);
					} else {
						SilentLogin.loginFlag = "silentLogin";
						LoginModule.redirectListener.onComplete(userid, session);
					}
				}

			}
		});
	}

	/**
	 * Network failure: errocode 2 and "netExp". In login mode the dialog is closed if it is
	 * showing, and a toast is shown.
	 */
	public void httpNoNet() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context,
						relativeLayout);
				if ("login".equals(SilentLogin.loginFlag)) {
					if (CommonProgressDialog.progressDialog.isShowing()) {
						CommonProgressDialog.progressDialog.dismiss();
					}
					CommonUtil.myToast(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG);
					CommonErroDo.errocode = 2;
					commonErroDo.doErro("netExp");
				} else {
					SilentLogin.loginFlag = "silentLogin";
					CommonErroDo.errocode = 2;
					commonErroDo.doErro("netExp");
				}

			}
		});
	}

	/**
	 * Timeout: errocode 3 and "connectTimeout", with its own toast in login mode.
	 */
	public void httpTimeout() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context,
						relativeLayout);
				if ("login".equals(SilentLogin.loginFlag)) {
					if (CommonProgressDialog.progressDialog.isShowing()) {
						CommonProgressDialog.progressDialog.dismiss();
					}
					CommonUtil.myToast(context, "连接服务器超时，请稍后重试", Toast.LENGTH_LONG);
					CommonErroDo.errocode = 3;
					commonErroDo.doErro("connectTimeout");
				} else {
					SilentLogin.loginFlag = "silentLogin";
					CommonErroDo.errocode = 3;
					commonErroDo.doErro("connectTimeout");
				}

			}
		});
	}

}
