// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.analytics;

import android.content.Context;

/** Analytics: nothing is reported here. */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
