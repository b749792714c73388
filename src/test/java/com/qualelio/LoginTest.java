/*
 * Robolectric tests of the login module against the local test server. The test class itself is
 * the RedirectListener: onComplete, onConnectTimeout and onErro only record what arrived, and each
 * test runs the main looper until the expected field is set. The tests check that a guest id stays
 * stable until the server resets the device id, that the two platform logins get distinct ids, and
 * that errors and timeouts reach their own callbacks.
 */
package com.qualelio;

import static org.junit.Assert.*;

import android.app.Activity;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.qualelio.common.CommonHttpGet;
import com.qualelio.data.AccountParams;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginFailObject;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.RedirectListener;
import com.qualelio.outInterface.SilentLogin;
import com.weibo.android.Weibo;

import standin.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest implements RedirectListener {
	Activity activity;
	String userid;
	LoginFailObject failure;
	boolean timedOut;

	public void onComplete(String userid, String session) {
		this.userid = userid;
	}

	public void onConnectTimeout() {
		timedOut = true;
	}

	public void onErro(LoginFailObject loginFailObject) {
		failure = loginFailObject;
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Clears userid first, so the wait ends on this call's answer rather than on one left from an
	 * earlier login.
	 */
	String login(String plat) throws InterruptedException {
		userid = null;
		LoginModule.login(activity, null, plat, this);
		idleUntil(() -> userid != null);
		return userid;
	}

	@Test
	public void guestKeepsItsIdUntilTheServerResetsIt() throws Exception {
		String first = login("local");
		assertEquals(first, login("local"));
		String udid = SdCart.getUdid();
		// The assertions below expect that, once the server is told to reset this device id, the
		// next guest login gives a new user id and a new device id.
		server.resetUdids.add(udid);
		assertNotEquals(first, login("local"));
		assertNotEquals("815759846", userid);
		assertNotEquals(udid, SdCart.getUdid());
	}

	@Test
	public void sinaAndTencentLoginsGetTheirOwnIdsAndLogInSilentlyAgain() throws Exception {
		Weibo.signIn("5001", "nick");
		String sina = login("sina");
		String tencent = login("tencent");
		assertNotEquals(sina, tencent);
		userid = null;
		// A silent login after both platform logins must bring back the most recent one, the
		// tencent id.
		SilentLogin.login(activity, this);
		idleUntil(() -> userid != null);
		assertEquals(tencent, userid);
	}

	@Test
	public void failureReachesOnErroAndTimeOutOnConnectTimeout() throws Exception {
		// Port 1 on the loopback normally refuses the connection, so this login fails at once and
		// reaches onErro.
		AccountParams.loginUrl = "http://127.0.0.1:1/account/login";
		LoginModule.login(activity, null, "local", this);
		idleUntil(() -> failure != null);
		// The bound socket never answers, so the request hangs until the 300 ms timeout fires
		// onConnectTimeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			CommonHttpGet.timeout = 300;
			AccountParams.loginUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/account/login";
			LoginModule.login(activity, null, "local", this);
			idleUntil(() -> timedOut);
		} finally {
			// Restores the module's timeout so later tests do not inherit 300 ms.
			CommonHttpGet.timeout = 10000;
		}
	}
}
