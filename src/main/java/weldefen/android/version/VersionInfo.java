/*
 * Reads the version-check section once: a strategy, the maintenance notice, the apk URL and two
 * update flags.
 */
package weldefen.android.version;

import org.json.JSONObject;

/** The pay server's version check: maintenance, and whether the apk must be updated. */
public class VersionInfo {

	public enum Strategy {
		NORMAL, MAINTENANCE
	}

	private Strategy strategy;
	private String notice, apkUrl;
	private boolean apkNeedUpdate, apkForceUpdate;

	public VersionInfo(JSONObject json) {
		// A missing strategy defaults to NORMAL; any value other than NORMAL or MAINTENANCE makes
		// valueOf throw IllegalArgumentException, which fails the whole parse.
		strategy = Strategy.valueOf(json.optString("strategy", "NORMAL"));
		notice = json.optString("notice");
		apkUrl = json.optString("apkUrl");
		apkNeedUpdate = json.optBoolean("apkNeedUpdate");
		apkForceUpdate = json.optBoolean("apkForceUpdate");
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public String getNotice() {
		return notice;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public boolean isApkNeedUpdate() {
		return apkNeedUpdate;
	}

	public boolean isApkForceUpdate() {
		return apkForceUpdate;
	}
}
