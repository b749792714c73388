package com.qualelio.outInterface;

import android.app.Activity;

import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.url.LocalUserId;
import com.qualelio.url.SinaUserId;
import com.qualelio.url.TencentUserId;
import com.weibo.android.Oauth2AccessToken;

public class SilentLogin {

	public static String loginFlag = "silentLogin";

	public static void login(Activity activity, RedirectListener listener) {
		LoginModule.redirectListener = listener;
		loginFlag = "silentLogin";
		LoginFile loginFile = new LoginFile(activity);
		String plat = loginFile.getPlat();
		String token = loginFile.getToken();
		// only sina / tencent records carry a token
		if (token.isEmpty()) {
			new LocalUserId(activity, null).fetchUserid();
			return;
		}
		ClassStore.accessToken = new Oauth2AccessToken(token,
				String.valueOf((loginFile.getExpiresTime() - System
						.currentTimeMillis()) / 1000), loginFile.getUid());
		ClassStore.accessToken.setPlat(plat);
		("sina".equals(plat) ? new SinaUserId(activity, null,
				loginFile.getNick()) : new TencentUserId(activity, null,
				loginFile.getNick())).fetchUserid();
	}
}
