package weldefen.android.platform.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldefen.android.user.LoginInfo;

/** Tells the shell how the platform login ended. */
public class LoginEvent {

	public interface LoginListener {
		public void onSuccessed(LoginInfo loginInfo);

		public void onFailed(JSONObject props);
	}

	private static List<LoginListener> listeners = new ArrayList<LoginListener>();

	public static synchronized void clear() {
		listeners.clear();
	}

	public static synchronized void add(LoginListener listener) {
		listeners.add(listener);
	}

	public static synchronized void fireSuccessed(LoginInfo loginInfo) {
		for (LoginListener listener : listeners) {
			listener.onSuccessed(loginInfo);
		}
	}

	public static synchronized void fireFailed(JSONObject props) {
		for (LoginListener listener : listeners) {
			listener.onFailed(props);
		}
	}
}
