// Stands in for the UMeng SDK (analytics, feedback, update and sharing services), which can't be had here.
package com.umeng.api.sns;

public class UMSNSException extends Exception {

	public UMSNSException(String message) {
		super(message);
	}
}
