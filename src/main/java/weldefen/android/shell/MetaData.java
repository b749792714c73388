package weldefen.android.shell;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import weldefen.android.utils.PreferenceUtils;

/** The shell's settings, from the manifest's meta-data, and the game version last unpacked. */
public class MetaData {

	public static String Source;
	public static String GameApkName;
	public static String GameCode;
	public static String PayHostName;
	public static String PayPort;
	public static String GameHostName;
	public static String VersionName;
	public static float GameVersion;

	public static void init(Activity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			Bundle meta = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Source = meta.getString("Source", Site.MOBILE_ANDROID_QUALELIO.getName());
			GameApkName = meta.getString("GameApkName", "pach_1_3.hl");
			GameCode = meta.getString("GameCode", "dzlz");
			PayHostName = meta.getString("PayHostName");
			PayPort = String.valueOf(meta.get("PayPort"));
			GameHostName = meta.getString("GameHostName");
			VersionName = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		GameVersion = PreferenceUtils.instance().getFloat("gameVersion", 0);
	}
}
