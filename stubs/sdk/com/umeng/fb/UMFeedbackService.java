// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.fb;

import android.content.Context;

/** Feedback: no replies come here. */
public class UMFeedbackService {

	public static void setGoBackButtonVisible() {
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
