/*
 * Login sends the platform's user id and session to the pay proxy, together with the client's
 * source, game code, game version and apk version from MetaData. It caches the returned "user"
 * section through UserSession and parses the whole answer into a LoginInfo. cleanPreference
 * removes the same preference key that UserSession writes, so a later read of the cached user
 * yields null.
 */
package weldefen.android.user;

import org.json.JSONObject;

import weldefen.android.api.ServiceException;
import weldefen.android.api.WeldeFenContext;
import weldefen.android.shell.MetaData;
import weldefen.android.utils.PreferenceUtils;

public class UserService {

	private static UserService instance = new UserService();

	public static UserService instance() {
		return instance;
	}

	/** Logs the platform's user in to the pay server and saves the user it answers with. */
	public LoginInfo login(String userid, String session) throws ServiceException {
		JSONObject answer = WeldeFenContext.instance().getPayProxy().call("login", "userid", userid, "session", session, "source", MetaData.Source, "gameCode", MetaData.GameCode, "gameVersion", String.valueOf(MetaData.GameVersion), "apkVersion", MetaData.VersionName);
		// Saving comes before parsing, so the cached user is already written even if building the
		// LoginInfo then throws.
		UserSession.instance().save(answer.optJSONObject("user"));
		return new LoginInfo(answer);
	}

	/** Forgets the saved login. */
	public void cleanPreference() {
		PreferenceUtils.instance().remove(UserSession.KEY);
	}
}
