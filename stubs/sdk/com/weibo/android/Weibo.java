// Stands in for the Weibo SDK (not to be had here): no real sign-in, it answers with the account a test signed in.
package com.weibo.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

	private static String uid, nick;

	public static void signIn(String uid, String nick) {
		Weibo.uid = uid;
		Weibo.nick = nick;
	}

	/**
	 * No sign-in page is shown, and the listener is called before authorize returns.
	 */
	public static void authorize(Context context, String plat,
			WeiboAuthListener listener) {
		if (uid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "3600");
		values.putString("uid", uid);
		values.putString("openid", uid);
		values.putString("nick", nick);
		listener.onComplete(values);
	}
}
