/*
 * Robolectric tests of the launcher against the local server. A subclass records the Bundle that
 * LoadAPK receives, and a test treats that Bundle's arrival as the end of startup. setUp resets
 * the server to game version 1, no maintenance, no forced update, apk 1.0 and a starting balance
 * of 100, so each test sets only what it changes. Helpers find views by resource name, wait for
 * the next started activity or alert dialog, and call private ShellActivityBase methods by
 * reflection.
 */
package weldefen.android.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;
import weldefen.android.api.PayProxy;
import weldefen.android.api.WeldeFenContext;
import weldefen.android.billing.GoldPackage;
import weldefen.android.platform.base.WeldeFenActiveCodeActivity;
import weldefen.android.user.UserInfo;
import weldefen.android.user.UserSession;
import weldefen.android.utils.PreferenceUtils;
import weldefen.android.utils.RUtils;
import weldefen.android.view.billing.InvoiceActivity;
import weldefen.android.view.billing.OrderConfirmActivity;
import weldefen.android.view.billing.PackageActivity;
import weldefen.android.view.billing.PayResultActivity;

@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ServerTest {

	/** The launcher, keeping the Bundle that it hands to LoadAPK. */
	public static class Shell extends ShellActivity {
		/**
		 * Stays null when the shell never gets as far as launching the game.
		 */
		Bundle game;

		@Override
		public void LoadAPK(Bundle paramBundle, String dexpath, String dexoutputpath) {
			game = paramBundle;
			// Calls through, so the real launch still happens after the Bundle is recorded.
			super.LoadAPK(paramBundle, dexpath, dexoutputpath);
		}
	}

	@Before
	public void setUp() {
		server.gameVersion = 1;
		server.maintenance = server.apkForce = server.patchesMissing = false;
		server.apkVersion = "1.0";
		server.startBalance = 100;
	}

	static Shell start() throws InterruptedException {
		Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
		idleUntil(() -> shell.game != null);
		return shell;
	}

	static <T extends Activity> T started(Activity from, Class<T> cls) throws InterruptedException {
		// Waits until the activity starts another, checks the target class, then builds that class
		// from the same intent so its extras carry over.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static View view(Activity activity, String id) {
		// Ids are resolved by name through RUtils, the same lookup the production screens use.
		return activity.findViewById(RUtils.getViewId(id));
	}

	static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	static AlertDialog dialog() throws InterruptedException {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The confirmation of the store's package at index, with its balance loaded. */
	static OrderConfirmActivity confirm(int index) throws Exception {
		// Fetches the packages straight from the pay proxy, opens the confirmation screen as the
		// store does with the package under "pack", and waits until the gem row is filled.
		GoldPackage pack = packages().get(index);
		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent().putExtra("pack", pack)).setup().get();
		idleUntil(() -> text(confirm, "hl_billing_gem").length() > 0);
		return confirm;
	}

	static List<GoldPackage> packages() throws Exception {
		// Relies on the user cached by the login during start().
		UserInfo user = UserSession.instance().buildCachedUserInfoForce();
		return WeldeFenContext.instance().getPayProxy().getGoldPackage(user.getScreenName(), user.getAccessToken());
	}

	@Test
	public void firstStartUnpacksTheBundledPackageAndReadsItsVersion() throws Exception {
		Shell shell = start();
		// The bundled package is unpacked into a dzlz folder under workDir; libgame.so in its libs
		// folder shows the unpack finished.
		assertTrue(new File(shell.workDir + "dzlz/libs/libgame.so").exists());
		// The version read from the package is kept as a float preference, while the Bundle
		// carries it as the text "1.0".
		assertEquals(1f, PreferenceUtils.instance().getFloat("gameVersion", 0), 0);
		assertEquals("1.0", shell.game.getString("gameVersion"));
		assertEquals("100%", text(shell, "hl_res_loading_txt"));
	}

	@Test
	public void loginDownloadsAndUnpacksNewerPatchesThenHandsTheGameItsBundle() throws Exception {
		// With the server at version 3, login lists a newer patch; its name, pach_3_1.hl, means
		// version 3 with 1 file.
		server.gameVersion = 3;
		Shell shell = start();
		assertTrue(new File(shell.workDir + "pach_3_1.hl").exists());
		assertEquals("3.0", shell.game.getString("gameVersion"));
		// The game gets the token of the user saved at login, and its workDir is the dzlz folder
		// inside the shell's workDir.
		assertEquals(UserSession.instance().buildCachedUserInfoForce().getAccessToken(), shell.game.getString("accessToken"));
		assertEquals(shell.workDir + "dzlz/", shell.game.getString("workDir"));
	}

	@Test
	public void aPatchThatFailsToDownloadIsNotUnpacked() throws Exception {
		server.gameVersion = 2;
		server.patchesMissing = true;
		// A version-2 archive is left on the SD card while the server reports the patch missing;
		// the game still starting at 1.0 shows the leftover was not unpacked.
		File left = new File(Environment.getExternalStorageDirectory(), "qualelio/pach_2_1.hl");
		left.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(left))) {
			zip.putNextEntry(new ZipEntry("dzlz/res/version"));
			zip.write("2".getBytes());
		}
		assertEquals("1.0", start().game.getString("gameVersion"));
	}

	@Test
	public void maintenanceShowsTheNoticeAndGoesNoFurther() throws Exception {
		server.maintenance = true;
		// Built without start(), since under maintenance the game Bundle never arrives.
		Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
		assertEquals("服务器维护中，请稍后再来", shadowOf(dialog()).getMessage());
		// A short pause and one more looper pass give any further startup work a chance to run
		// before checking the Bundle is still null.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shell.game);
	}

	@Test
	public void forcedUpdateDownloadsTheApkAndInstallsIt() throws Exception {
		server.apkVersion = "2.0";
		server.apkForce = true;
		Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
		AlertDialog offer = dialog();
		// The hidden negative button is the sign that the forced offer cannot be skipped.
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(shell).peekNextStartedActivity() != null);
		Intent install = shadowOf(shell).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at a downloaded file that exists.
		assertTrue(new File(install.getData().getPath()).exists());
		assertNull(shell.game);
	}

	@Test
	public void sdCardMissingStopsTheShell() throws Exception {
		// Overrides the mounted state that ServerTest sets, before the shell is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(Shell.class).setup();
		assertEquals("SD卡不可用，请检查！", shadowOf(dialog()).getMessage());
	}

	@Test
	public void storePaysFromTheBalanceAndShowsTheResult() throws Exception {
		Shell shell = start();
		shell.openStore(null);
		PackageActivity store = started(shell, PackageActivity.class);
		ListView packages = (ListView) view(store, "hl_package_list");
		idleUntil(() -> packages.getAdapter() != null);
		packages.performItemClick(null, 0, 0);
		OrderConfirmActivity confirm = started(store, OrderConfirmActivity.class);
		idleUntil(() -> text(confirm, "hl_billing_balance").length() > 0);
		view(confirm, "hl_billing_confirm_pay").performClick();
		PayResultActivity result = started(confirm, PayResultActivity.class);
		// Starting from 100, a balance of 94 after buying package 0 means it was charged 6, both
		// on screen and on the server.
		assertTrue(text(result, "hl_pay_result_text").contains("余额：94.0"));
		assertEquals(94, server.balance(shell.game.getString("screenName")), 0);
	}

	@Test
	public void chargeHandsTheOrderToThePlatformCashier() throws Exception {
		start();
		view(confirm(0), "hl_billing_wanttopay").performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the incomplete-payment text followed by an order number made of O and
		// digits.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("支付未完成：O\\d+"));
	}

	@Test
	public void invoicesAreListedByPeriod() throws Exception {
		Shell shell = start();
		// One day in milliseconds; the invoices sit 3 and 20 days back so that they fall into
		// different periods.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		server.addInvoice(shell.game.getString("screenName"), now - 3 * day, 60, 6, "three days ago");
		server.addInvoice(shell.game.getString("screenName"), now - 20 * day, 300, 30, "twenty days ago");
		shell.openUserProfile(null);
		InvoiceActivity invoices = started(shell, InvoiceActivity.class);
		ListView list = (ListView) view(invoices, "hl_invoice_list");
		// The default period takes in the 3-day-old invoice but not the 20-day-old one; today
		// takes in neither, and all takes in both.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		view(invoices, "hi_pay_type_today_btn").performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);
		view(invoices, "hi_pay_type_all_btn").performClick();
		idleUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void shareSendsASignedPost() throws Exception {
		Shell shell = start();
		Bundle bundle = new Bundle();
		// Share type 3 with a picture path that does not exist; the test waits only until the
		// server has counted one share for this user.
		bundle.putInt("type", 3);
		bundle.putString("picPath", "/no/picture.png");
		shell.share(bundle);
		idleUntil(() -> server.shares(shell.game.getString("screenName")) == 1);
	}

	@Test
	public void activationCodeIsRefused() throws Exception {
		Shell shell = start();
		shell.activeCD();
		WeldeFenActiveCodeActivity activation = started(shell, WeldeFenActiveCodeActivity.class);
		((EditText) view(activation, "hl_active_code_input")).setText("ABCD-1234");
		view(activation, "hl_active_code_submit").performClick();
		idleUntil(() -> text(activation, "hl_active_code_result").length() > 0);
		assertEquals("激活码无效", text(activation, "hl_active_code_result"));
	}

	@Test
	public void logoutForgetsTheUserAndRestarts() throws Exception {
		Shell shell = start();
		shell.logout(null);
		// Logout must clear the cached user, start a fresh Shell and finish the current one.
		assertNull(UserSession.instance().buildCachedUserInfoForce());
		assertEquals(Shell.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shell.isFinishing());
	}

	@Test
	public void confirmationRowsFollowThePackageAndTheBalance() throws Exception {
		// A balance of 50 lies between the prices of packages 0 and 2, so package 0 can be paid
		// and package 2 cannot.
		server.startBalance = 50;
		start();
		OrderConfirmActivity first = confirm(0);
		// Before any purchase, package 0 shows its gems with the first-charge double note, and its
		// gold row is hidden.
		assertEquals("\t60 (首充双倍)", text(first, "hl_billing_bouns_gem"));
		assertEquals(View.GONE, view(first, "hl_billing_bouns_gold_layout").getVisibility());
		assertEquals(View.VISIBLE, view(first, "hl_billing_confirm_pay").getVisibility());
		OrderConfirmActivity tooDear = confirm(2);
		assertEquals(View.GONE, view(tooDear, "hl_billing_confirm_pay").getVisibility());
		// With too little balance, the pay button hides and a not-enough note follows the amount.
		assertEquals("\t50.0 (余额不足)", text(tooDear, "hl_billing_balance"));
		PayProxy proxy = WeldeFenContext.instance().getPayProxy();
		assertTrue(proxy.transfer(packages().get(0)).isSuccess());
		// A transfer uses up the first charge; dropping the cached packages makes the next
		// confirmation fetch them again.
		proxy.resetCachedGoldPackage();
		OrderConfirmActivity event = confirm(1);
		assertEquals("\t30", text(event, "hl_billing_bouns_gem"));
		// Package 1 then shows its gem, gold, pet and energy bonuses, with gold grouped as 10,000.
		assertEquals("\t10,000", text(event, "hl_billing_bouns_gold"));
		assertEquals("\t小火龙", text(event, "hl_billing_bouns_pet"));
		assertEquals("补满1次", text(event, "hl_billing_bouns_energy"));
		assertEquals(View.VISIBLE, view(event, "hl_billing_balance_layout").getVisibility());
		// With the source set to the 91 site, the balance row hides on the same package.
		MetaData.Source = Site.MOBILE_ANDROID_91.getName();
		assertEquals(View.GONE, view(confirm(1), "hl_billing_balance_layout").getVisibility());
	}

	@Test
	public void packageNamesGiveTheFileCountAndTheVersion() throws Exception {
		// Built without setup, so no startup runs while the private helpers are called directly.
		Shell shell = Robolectric.buildActivity(Shell.class).get();
		Method numbers = method("getFileNumbers", String.class), version = method("getFileVersion", String.class), update = method("shouldUpdateLocale");
		// pach_2_15.hl gives 15 files and pach_12_3.hl gives version 12; names without that
		// pattern, game.zip and patch.hl, fall back to 1.
		assertEquals(15, numbers.invoke(shell, "pach_2_15.hl"));
		assertEquals(1, numbers.invoke(shell, "game.zip"));
		assertEquals(12, version.invoke(shell, "pach_12_3.hl"));
		assertEquals(1, version.invoke(shell, "patch.hl"));
		// Package version 3 against a game version of 2 asks for an update; against 3 it does not.
		MetaData.GameApkName = "pach_3_1.hl";
		MetaData.GameVersion = 2;
		assertEquals(true, update.invoke(shell));
		MetaData.GameVersion = 3;
		assertEquals(false, update.invoke(shell));
	}

	@Test
	public void zipEntriesOutsideTheFolderAreRefused() throws Exception {
		Method resolve = method("resolveEntry", String.class, String.class);
		File dir = new File(System.getProperty("java.io.tmpdir"));
		// An entry inside the folder resolves to its canonical file; one that climbs out with ..
		// throws IOException, which reflection wraps in InvocationTargetException.
		assertEquals(new File(dir, "dzlz/res/version").getCanonicalFile(), resolve.invoke(null, dir.getPath(), "dzlz/res/version"));
		try {
			resolve.invoke(null, dir.getPath(), "../outside");
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	static Method method(String name, Class<?>... types) throws NoSuchMethodException {
		// getDeclaredMethod looks only in ShellActivityBase itself, private methods included, and
		// setAccessible allows the call.
		Method method = ShellActivityBase.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method;
	}
}
