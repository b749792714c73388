// The start: runs the shell as Android would, under Robolectric (the host here), against the
// server stand-in on this machine, and prints the app's log. Run it with: mvn -Pstart test
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.qualelio.data.AccountParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import weldefen.android.shell.ShellActivity;

@RunWith(RobolectricTestRunner.class)
public class ShellStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StandInServer server = new StandInServer(18080);
		AccountParams.loginUrl = "http://127.0.0.1:18080/account/login";
		AccountParams.nickUrl = "http://127.0.0.1:18080/2/users/show.json";
		// the device's part: an SD card is in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(ShellActivity.class).setup();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !loaded()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		server.stop();
	}

	private static boolean loaded() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("Load Apk")) {
				return true;
			}
		}
		return false;
	}
}
