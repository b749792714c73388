// Stands in for the Weibo SDK (not to be had here).
package com.weibo.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
