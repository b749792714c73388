package com.qualelio;

import static org.junit.Assert.*;
import static weldefen.android.shell.ShellTest.idleUntil;

import android.app.Activity;
import android.os.Environment;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.qualelio.common.CommonHttpGet;
import com.qualelio.data.AccountParams;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginFailObject;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.RedirectListener;
import com.qualelio.outInterface.SilentLogin;
import com.weibo.android.Weibo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest implements RedirectListener {

	static StandInServer server;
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

	@BeforeClass
	public static void startServer() throws IOException {
		server = new StandInServer(18080);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountParams.loginUrl = "http://127.0.0.1:18080/account/login";
		AccountParams.nickUrl = "http://127.0.0.1:18080/2/users/show.json";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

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
		SilentLogin.login(activity, this);
		idleUntil(() -> userid != null);
		assertEquals(tencent, userid);
	}

	@Test
	public void failureReachesOnErroAndTimeOutOnConnectTimeout() throws Exception {
		AccountParams.loginUrl = "http://127.0.0.1:1/account/login";
		LoginModule.login(activity, null, "local", this);
		idleUntil(() -> failure != null);
		try (ServerSocket silent = new ServerSocket(0)) {
			CommonHttpGet.timeout = 300;
			AccountParams.loginUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/account/login";
			LoginModule.login(activity, null, "local", this);
			idleUntil(() -> timedOut);
		} finally {
			CommonHttpGet.timeout = 10000;
		}
	}
}
