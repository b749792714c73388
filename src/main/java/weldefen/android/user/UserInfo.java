/*
 * Holds the user fields, read once from the login JSON; with no setters, an instance never changes
 * after construction.
 */
package weldefen.android.user;

import org.json.JSONObject;

/** The logged-in user, as the pay server gave it at login. */
public class UserInfo {

	private String screenName, nickName, password, accessToken;
	private boolean newUser;

	/**
	 * optString and optBoolean give "" and false for absent keys, so a missing field reads as an
	 * empty string or as not new rather than failing.
	 */
	public UserInfo(JSONObject json) {
		screenName = json.optString("screenName");
		nickName = json.optString("nickName");
		password = json.optString("password");
		accessToken = json.optString("accessToken");
		newUser = json.optBoolean("newUser");
	}

	public String getScreenName() {
		return screenName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isNewUser() {
		return newUser;
	}
}
