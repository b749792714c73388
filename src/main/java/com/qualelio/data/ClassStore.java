package com.qualelio.data;

import com.weibo.android.Oauth2AccessToken;

public class ClassStore {

	public static Oauth2AccessToken accessToken;
}
