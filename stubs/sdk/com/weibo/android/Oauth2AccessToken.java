// Stands in for the Weibo SDK (not to be had here).
package com.weibo.android;

public class Oauth2AccessToken {

	private String token, uid, plat;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn, String uid) {
		this.token = token;
		this.uid = uid;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn)
				* 1000;
	}

	public String getToken() { return token; }
	public String getUid() { return uid; }
	public long getExpiresTime() { return expiresTime; }
	public void setPlat(String plat) { this.plat = plat; }
	public String getPlat() { return plat; }
}
