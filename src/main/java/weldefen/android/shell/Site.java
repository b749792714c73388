package weldefen.android.shell;

/** The platforms a shell is built for; getName() is the Source in the manifest. */
public enum Site {
	MOBILE_ANDROID_QUALELIO, MOBILE_ANDROID_360, MOBILE_ANDROID_91, MOBILE_ANDROID_GFAN, MOBILE_ANDROID_DRAGON_SMEET_TW, MOBILE_ANDROID_HUAWEI;

	public String getName() {
		return name().toLowerCase();
	}
}
