package com.qualelio.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginFile {

	private SharedPreferences sp;

	public LoginFile(Context context) {
		sp = context.getSharedPreferences("qualelio_login", Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getUdid() { return get("udid"); }
	public void addUdid(String udid) { put("udid", udid); }
	public String getLocalNick() { return get("localNick"); }
	public void addLocalNick(String nick) { put("localNick", nick); }
	public void addBindedNick(String nick) { put("bindedNick", nick); }

	public void addLoginRecord(String plat, String nick, String userid,
			String token, String uid, long expiresTime) {
		sp.edit().putString("plat", plat).putString("nick", nick)
				.putString("userid", userid).putString("token", token)
				.putString("uid", uid).putLong("expiresTime", expiresTime)
				.commit();
	}

	public String getPlat() { return get("plat"); }
	public String getNick() { return get("nick"); }
	public String getToken() { return get("token"); }
	public String getUid() { return get("uid"); }
	public long getExpiresTime() { return sp.getLong("expiresTime", 0); }

	public void updataIsLocalLogined() {
		sp.edit().putBoolean("isLocalLogined", true).commit();
	}

	public void updataIsLogout() {
		sp.edit().putBoolean("isLogout", false).commit();
	}
}
