// The start: runs the shell as Android would, under Robolectric (the host here), against the
// server stand-in on this machine (ServerTest starts it, points the login module at it and mounts the
// SD card), and prints the app's log. Run it with: mvn -Pstart test
package standin;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import weldefen.android.shell.ShellActivity;

@RunWith(RobolectricTestRunner.class)
public class ShellStart extends ServerTest {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(ShellActivity.class).setup();
		idleUntil(() -> loaded() || ShadowAlertDialog.getLatestAlertDialog() != null);
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			// maintenance, or an apk update: the shell goes on only where the update isn't forced
			System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			long end = System.currentTimeMillis() + 3000;
			idleUntil(() -> loaded() || System.currentTimeMillis() > end);
		}
		Thread.sleep(500);
	}

	private static boolean loaded() {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("Load Apk"));
	}
}
