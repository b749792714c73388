// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.update;

import android.content.Context;

/** Update: the shell's own version check does the work; this one answers that there is none (1). */
public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	/**
	 * Answers at once on the caller's thread, not after a network check.
	 */
	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(1, null);
		}
	}
}
