// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog, Notification
}
