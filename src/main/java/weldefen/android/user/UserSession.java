/*
 * Caches the logged-in user as the JSON text of the login answer's "user" section under one
 * preference key, and rebuilds a UserInfo from that text on demand. init must run before save or
 * buildCachedUserInfoForce, because both use the preferences it sets.
 */
package weldefen.android.user;

import android.content.Context;

import org.json.JSONObject;

import weldefen.android.utils.PreferenceUtils;

/** The logged-in user, kept in the preferences as saved at login. */
public class UserSession {

	/**
	 * Package-private so that UserService.cleanPreference can remove the same entry.
	 */
	static final String KEY = "userInfo";

	private static UserSession instance = new UserSession();

	private PreferenceUtils preferences;

	public static UserSession instance() {
		return instance;
	}

	public void init(Context context) {
		preferences = PreferenceUtils.instance(context);
	}

	void save(JSONObject user) {
		preferences.putString(KEY, user.toString());
	}

	/** Reads the saved user again; null when nobody is logged in. */
	public UserInfo buildCachedUserInfoForce() {
		try {
			String saved = preferences.getString(KEY);
			return saved == null ? null : new UserInfo(new JSONObject(saved));
		} catch (Exception e) {
			return null;
		}
	}
}
