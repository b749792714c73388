/*
 * Holds one patch entry from the login answer: its file name, the URL to fetch it from, and its
 * version number.
 */
package weldefen.android.version;

import org.json.JSONObject;

/** A game patch newer than the client's: pach_<version>_<files>.hl. */
public class GameVersionInfo {

	private String fileName, zipUrl;
	private float version;

	public GameVersionInfo(JSONObject json) {
		fileName = json.optString("fileName");
		zipUrl = json.optString("zipUrl");
		// org.json's optDouble gives NaN for a missing version.
		version = (float) json.optDouble("version");
	}

	public String getFileName() {
		return fileName;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public float getVersion() {
		return version;
	}
}
