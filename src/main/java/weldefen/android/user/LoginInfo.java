/*
 * Builds the login answer from one JSON object. The "user" section goes to UserInfo and the
 * "version" section to VersionInfo, and each entry of the "patches" array becomes a
 * GameVersionInfo, kept in array order.
 */
package weldefen.android.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldefen.android.version.GameVersionInfo;
import weldefen.android.version.VersionInfo;

/** The pay server's answer to a login: the user, the version check and the newer game patches. */
public class LoginInfo {

	public UserInfo userInfo;
	public VersionInfo versionInfo;
	/**
	 * An empty "patches" array leaves this list empty.
	 */
	public List<GameVersionInfo> gameVersionList = new ArrayList<GameVersionInfo>();

	public LoginInfo(JSONObject json) {
		userInfo = new UserInfo(json.optJSONObject("user"));
		versionInfo = new VersionInfo(json.optJSONObject("version"));
		JSONArray patches = json.optJSONArray("patches");
		for (int i = 0; i < patches.length(); i++) {
			gameVersionList.add(new GameVersionInfo(patches.optJSONObject(i)));
		}
	}
}
