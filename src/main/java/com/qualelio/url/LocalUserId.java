/*
 * Logs in with the device's own udid. fetchUserid sends the udid to the account login URL on a
 * worker thread. An empty udid or an "exp" reply goes to httpNoNet, "timeout" goes to httpTimeout,
 * and any other reply goes to httpSuccess. Each handler runs on the UI thread, so the context must
 * be an Activity. On success it settles one local nickname across LoginFile and the SD card copy,
 * records the login and reports user id and session to LoginModule.redirectListener.
 * SilentLogin.loginFlag decides whether toasts and the progress dialog are used, and every path
 * outside "login" mode sets the flag to "silentLogin".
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
import com.qualelio.data.LoginFile;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;

public class LocalUserId {

	private Context context;
	private LoginFile loginFile;
	private String loginFileUdid;
	private String sdUdid;
	private RelativeLayout relativeLayout;
	private String udid;

	/**
	 * The udids held by LoginFile and SdCart are read once here; httpSuccess uses these snapshots
	 * to decide where to save the udid.
	 */
	public LocalUserId(Context context, RelativeLayout relativeLayout) {
		this.context = context;
		loginFile = new LoginFile(context);
		this.relativeLayout = relativeLayout;
		loginFileUdid = loginFile.getUdid();
		sdUdid = SdCart.getUdid();
	}

	public void fetchUserid() {
		new Thread() {
			public void run() {
				try {
					udid = CommonUtil.getUdid();
					// A missing udid is handled as a network failure, and no request is sent.
					if ("".equals(udid) || udid == null) {
						httpNoNet();
						return;
					}
					// udid_type is a shared static set before the request: 3 for this device
					// login, 2 on the Sina path.
					CommonUtil.udid_type = 3;
					String params = AccountParams.getLoginParams(udid);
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
					CommonProgressDialog.progressDialog.dismiss();
				}
				userid = CommonJson.doJson(result, "user_id");

				// For this fixed user id, the stored udids and nicknames in both stores are
				// cleared and a new LocalUserId runs the whole lookup again. Its constructor takes
				// new snapshots of the stored udids.
				if ("815759846".equals(userid)) {
					loginFile.addUdid("");
					loginFile.addLocalNick("");
					loginFile.addBindedNick("");
					SdCart.addLocalNick("");
					SdCart.addUdid("");
					SdCart.addNick("");
					LocalUserId localUserId = new LocalUserId(context,
							relativeLayout);
					localUserId.fetchUserid();
				} else if ("".equals(userid)) {
					// An empty user_id is handled like a network error with errocode 2; only login
					// mode shows a toast.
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
					String localNick = loginFile.getLocalNick();
					// 手机信息文件中没有昵称时，先取sd卡中的，都没有就随机生成
					if ("".equals(localNick)) {
						if ("".equals(SdCart.getLocalNick())) {
							localNick = CommonUtil.randomNick();
							loginFile.addLocalNick(localNick);
							SdCart.addLocalNick(localNick);
						} else {
							// 曾经登陆过，sd卡信息文件中就有昵称
							localNick = SdCart.getLocalNick();
							loginFile.addLocalNick(localNick);
						}
					} else {
						SdCart.addLocalNick(localNick);
					}
					// Local logins record an empty token, an empty uid and an expiry of 0.
					loginFile.addLoginRecord("local", localNick, userid, "", "",
							0);
					loginFile.updataIsLocalLogined();
					loginFile.updataIsLogout();
					// The udid is saved only to a store that held none when this object was built,
					// so an existing udid is never replaced.
					if ("".equals(loginFileUdid)) {
						loginFile.addUdid(udid);
					}
					if ("".equals(sdUdid) || sdUdid == null) {
						SdCart.addUdid(udid);
					}
					// Both modes report the same user id and session; login mode adds a success
					// toast.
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
	 * Network failure: errocode 2 and the "netExp" flow; only login mode closes the dialog and
	 * shows a toast.
	 */
	public void httpNoNet() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context,
						relativeLayout);
				if ("login".equals(SilentLogin.loginFlag)) {
					CommonProgressDialog.progressDialog.dismiss();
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
	 * Timeout: errocode 3 and the "connectTimeout" flow, with a toast of its own in login mode.
	 */
	public void httpTimeout() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context,
						relativeLayout);
				if ("login".equals(SilentLogin.loginFlag)) {
					CommonProgressDialog.progressDialog.dismiss();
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
