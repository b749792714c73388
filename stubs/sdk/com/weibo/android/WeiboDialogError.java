// Stands in for the Weibo SDK (not to be had here).
package com.weibo.android;

public class WeiboDialogError extends Exception {

	public WeiboDialogError(String message) {
		super(message);
	}
}
