package com.qualelio.url;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.data.AccountParams;
import com.qualelio.data.ClassStore;

public class SinaNick {

	private Context context;
	private RelativeLayout relativeLayout;

	public SinaNick(Context context, RelativeLayout relativeLayout) {
		this.context = context;
		this.relativeLayout = relativeLayout;
	}

	public void fetchNick() {
		new Thread() {
			public void run() {
				String response = new CommonHttpGet().sendGet(
						AccountParams.nickUrl, "access_token="
								+ ClassStore.accessToken.getToken() + "&uid="
								+ ClassStore.accessToken.getUid());
				// "exp" is no JSON, so it gives no nick either
				String nick = CommonJson.doJson(response, "screen_name");
				SinaUserId sinaUserId = new SinaUserId(context,
						relativeLayout, nick);
				if ("timeout".equals(response)) {
					sinaUserId.httpTimeout();
				} else if ("".equals(nick)) {
					sinaUserId.httpNoNet();
				} else {
					sinaUserId.fetchUserid();
				}
			}
		}.start();
	}
}
