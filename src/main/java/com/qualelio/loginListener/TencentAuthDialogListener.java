/*
 * Handles the result of the Tencent authorization dialog. On success it reads the token, expiry,
 * openid and nick from the bundle, stores a token tagged "tencent" in ClassStore.accessToken, and
 * starts the user id lookup with that nick. Every failure shows a toast, sets
 * CommonErroDo.errocode to 1 and runs the "netExp" error flow. Unlike the Sina listener, it leaves
 * the shared progress dialog alone.
 */
package com.qualelio.loginListener;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.url.TencentUserId;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;

public class TencentAuthDialogListener implements WeiboAuthListener {

	private Context context;
	private RelativeLayout relativeLayout;

	public TencentAuthDialogListener(Context context,
			RelativeLayout relativeLayout, LoginFile loginFile) {
		this.context = context;
		this.relativeLayout = relativeLayout;
	}

	// 授权成功的回调函数
	@Override
	public void onComplete(Bundle values) {
		// 从回调参数中取出令牌信息
		String access_token = values.getString("access_token");
		String refresh_token = values.getString("refresh_token");
		String expires_in = values.getString("expires_in");
		// Tencent's openid is stored as the token's uid.
		String uid = values.getString("openid");
		// The nickname comes in the callback bundle and goes straight to TencentUserId, whereas
		// the Sina path fetches it separately with SinaNick.
		String nick = values.getString("nick");
		Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token,
				expires_in, uid);
		ClassStore.accessToken = accessToken;
		ClassStore.accessToken.setPlat("tencent");
		TencentUserId tencentUserId = new TencentUserId(context,
				relativeLayout, nick);
		tencentUserId.fetchUserid();

	}

	// 授权失败时发生异常的回调函数
	@Override
	public void onError(WeiboDialogError e) {
		// Uses the Activity context for the toast, while the other two failures use the
		// application context.
		CommonUtil.myToast(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG);
		CommonErroDo.errocode = 1;
		new CommonErroDo(context, relativeLayout).doErro("netExp");

	} 

	// 授权窗口取消的回调函数
	@Override
	public void onCancel() {
		CommonUtil.myToast(context.getApplicationContext(), "您取消了授权", Toast.LENGTH_SHORT);
		CommonErroDo.errocode = 1;
		new CommonErroDo(context, relativeLayout).doErro("netExp");
	}

	// 授权异常
	@Override
	public void onWeiboException(WeiboException e) {
		CommonUtil.myToast(context.getApplicationContext(), "授权异常", Toast.LENGTH_LONG);
		CommonErroDo.errocode = 1;
		new CommonErroDo(context, relativeLayout).doErro("netExp");

	}
}
