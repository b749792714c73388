package com.qualelio.common;

import java.net.SocketTimeoutException;

public class CommonHttpGet {

	public static int timeout = 10000;

	public String sendGet(String url, String params) {
		try {
			return CommonUtil.httpGet(url, params);
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (Exception e) {
			return "exp";
		}
	}
}
