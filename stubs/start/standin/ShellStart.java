// The start: runs the shell as Android would, under Robolectric (the host here), against the
// server stand-in on this machine (ServerTest starts it, points the login module at it and mounts the
// SD card), and prints the app's log. Run it with: mvn -Pstart test
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import weldefen.android.shell.ShellActivity;

@RunWith(RobolectricTestRunner.class)
public class ShellStart extends ServerTest {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(ShellActivity.class).setup();
		idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("Load Apk")));
		Thread.sleep(500);
	}
}
