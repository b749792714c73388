// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.api.sns;

import android.content.Context;

/** Sharing: no share page here; each share is reported to the listener as sent to Sina. */
public class UMSnsService {

	public enum RETURN_STATUS {
		UPDATED, REPEATED, SEND_TIME_EXTENDS_LIMIT
	}

	public enum SHARE_TO {
		SINA
	}

	public interface DataSendCallbackListener {
		public void onDataSendFinished(RETURN_STATUS status, SHARE_TO userPlatform);

		public void onDataSendFailedWithException(UMSNSException e, SHARE_TO userPlatform);
	}

	/**
	 * Picture and content are ignored, and the listener runs before share returns.
	 */
	public static void share(Context context, byte[] picture, String content, DataSendCallbackListener listener) {
		listener.onDataSendFinished(RETURN_STATUS.UPDATED, SHARE_TO.SINA);
	}
}
