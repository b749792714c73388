/*
 * Base for tests that need the local HTTP server. The server starts once per test class on port
 * 18080 and stops afterwards. Before each test, the SD card is marked mounted and the login
 * module's URLs point at that port. idleUntil lets tests wait for background threads while
 * main-thread work still runs.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowEnvironment;

import com.qualelio.data.AccountParams;

/** The server stand-in on this machine, the login module pointed at it, and an SD card in. */
public abstract class ServerTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new StandInServer(18080);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountParams.loginUrl = "http://127.0.0.1:18080/account/login";
		AccountParams.nickUrl = "http://127.0.0.1:18080/2/users/show.json";
	}

	/** Runs the main looper while the app's threads work. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up by failing after 20 seconds; each pass runs pending main-looper tasks, then
		// sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
