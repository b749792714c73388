package com.qualelio.data;

import com.qualelio.common.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountParams {

	public static String loginUrl = "http://account-mapi.portal.example/account/login";
	public static String nickUrl = "https://api.weibo.com/2/users/show.json";

	public static String getLoginParams(String udid)
			throws UnsupportedEncodingException {
		return "udid=" + URLEncoder.encode(udid, "UTF-8") + "&udid_type="
				+ CommonUtil.udid_type;
	}
}
