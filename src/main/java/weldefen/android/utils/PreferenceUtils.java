/*
 * Wraps one private SharedPreferences file named "weldefen" with typed getters and setters, and
 * every write commits synchronously. instance(Context) must be called once before instance()
 * returns anything but null.
 */
package weldefen.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static PreferenceUtils instance;

	private SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences("weldefen", Context.MODE_PRIVATE);
	}

	public static PreferenceUtils instance(Context context) {
		// Each call replaces the shared instance with a new wrapper, so instance() afterwards
		// returns the most recent one.
		instance = new PreferenceUtils(context);
		return instance;
	}

	public static PreferenceUtils instance() {
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public String getString(String key) {
		// Absent keys read as null, not as a default.
		return preferences.getString(key, null);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * All keys are removed in one editor and committed together; an empty argument list commits
	 * with no change.
	 */
	public void remove(String... keys) {
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
