/*
 * Hosts a game that ships as a separate dex jar and native library and is loaded at run time.
 * onCreate picks a working directory on external storage, then start() prepares the SDKs and, if
 * needed, unpacks the bundled asset zip. It then asks the payment platform to log in; a successful
 * login downloads and unpacks patches, copies the jar and .so into the app data directory and
 * loads the game class with a DexClassLoader. Lifecycle calls are then forwarded to that instance
 * by reflection. The public callbacks further down (payCallBack, openStore, share, logout and so
 * on) are ordinary public methods with Bundle parameters, open to other code.
 */
package weldefen.android.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import dalvik.system.DexClassLoader;

import weldefen.android.api.WeldeFenContext;
import weldefen.android.download.DownloadProgressListener;
import weldefen.android.download.FileDownloader;
import weldefen.android.http.HttpConnection;
import weldefen.android.http.SharePostMethod;
import weldefen.android.platform.base.WeldeFenActiveCodeActivity;
import weldefen.android.platform.base.LoginEvent;
import weldefen.android.platform.base.Pay_Connection;
import weldefen.android.platform.base.Pay_Factory;
import weldefen.android.user.LoginInfo;
import weldefen.android.user.UserService;
import weldefen.android.user.UserSession;
import weldefen.android.utils.CollectionUtils;
import weldefen.android.utils.FileUtils;
import weldefen.android.utils.MD5;
import weldefen.android.utils.PreferenceUtils;
import weldefen.android.utils.RUtils;
import weldefen.android.utils.StringUtils;
import weldefen.android.version.ApkUpdateView;
import weldefen.android.version.GameVersionInfo;
import weldefen.android.version.VersionInfo;
import weldefen.android.view.ActivityBase;
import weldefen.android.view.billing.InvoiceActivity;
import weldefen.android.view.billing.PackageActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Subclasses supply restart(), which logout(Bundle) calls after clearing saved preferences;
 * everything else, from unpacking to loading the game, runs from here.
 */
public abstract class ShellActivityBase extends Activity {

	private static final String TAG = "ShellActivity";

	/**
	 * Message codes for mHandler, each mapped to one loading-screen action; PROCESS carries a
	 * 0-100 percentage in arg1.
	 */
	protected static final int CLOSE = 0;
	protected static final int UNZIP_LOCAL_PROCESS = 1;
	protected static final int DOWNLOAD_PATCH = 2;
	protected static final int PROCESS = 3;
	protected static final int INSTALL_PATCH = 4;
	protected static final int INIT_SDK = 5;

	/**
	 * Jar file and activity class used by copySoAndJar, unPackPatch, postLogin and LoadAPK;
	 * onCreate replaces both when the source is the QUALELIO site, so they must not be read before
	 * onCreate runs.
	 */
	private static String gameJarName = "dragonattack.jar";
	private static String gameActivityName = "com.weldefen.dragonattack.CaiZhuActivity";

	protected ApkUpdateView mApkUpdateView = null;
	private TextView resLoadingTxt;
	private ImageView ivLoading;
	private ImageView ivTips;
	private LinearLayout llLoadingContainer;

	public abstract void restart();

	/**
	 * Both stay null until LoadAPK succeeds; invokeGame checks the class and does nothing while it
	 * is null, so lifecycle calls made before the game loads are dropped.
	 */
	protected Class mActivityClass;
	protected Object mActivityInstance;

	/**
	 * Ends with a slash, so paths are built as workDir + GameCode + "/..." with no extra
	 * separator.
	 */
	protected String workDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PreferenceUtils, RUtils and MetaData must be set up first, since every later step reads
		// preferences, looks up resources by name or uses MetaData fields.
		PreferenceUtils.instance(getApplicationContext());

		RUtils.init(getApplication().getPackageName() + ".R");
		MetaData.init(this);
		// The QUALELIO source gets its own directory and game jar; every other source gets a
		// subdirectory named after MetaData.Source.
		if (MetaData.Source.equals(Site.MOBILE_ANDROID_QUALELIO.getName())) {
			workDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qualelio/";
			gameJarName="dzlz.jar";
			gameActivityName="com.qualelio.dzlz.GameActivity";
		} else {
			workDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weldefen/" + MetaData.Source + "/";
		}

		Log.d(TAG, "workDir : " + workDir);
	
		setContentView(RUtils.getLayoutId("main"));
		// start() runs on a worker thread after a 500 ms pause; its UI work is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	protected void start() {
		// The analytics, feedback and update agents start on a separate thread, so a failure there
		// is only logged and never blocks loading.
		new Thread() {
			@Override
			public void run() {
				try {
					initUmeng();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Without mounted external storage nothing can be unpacked, so a dialog that
				// cannot be cancelled offers only the option of killing the process.
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					AlertDialog apkUpdateDialog = new AlertDialog.Builder(ShellActivityBase.this).setMessage("SD卡不可用，请检查！").setTitle("龙之逆袭").setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					}).create();
					apkUpdateDialog.setCancelable(false);
					apkUpdateDialog.show();
					return;
				}

				// Sessions, context and the payment connection are set up before any login,
				// because preLogin and onActivityResult both use Pay_Connection.Instance.
				mApkUpdateView = new ApkUpdateView(ShellActivityBase.this, RUtils.getLayoutId("hl_update"));

				UserSession.instance().init(getApplicationContext());
				WeldeFenContext.instance().init(getApplicationContext());
				// begin plat
				Pay_Connection.Instance = Pay_Factory.factory(ShellActivityBase.this);
				Pay_Connection.Instance.init();

				// Unpacking is skipped only when a previous run set the "gameVersion.loaded" flag
				// and the bundled zip is not newer. Otherwise a 100 ms timer moves the unzip, the
				// forced .so/jar copy and preLogin off the UI thread.
				if (loadZip() && !shouldUpdateLocale()) {
					preLogin();
				} else {
					// 显示资源loading
					final Timer timer = new Timer();
					// The timer is cancelled inside its own task, so it runs once and its thread
					// ends.
					final TimerTask task = new TimerTask() {
						public void run() {
							timer.cancel();
							try {
								initPlatform();
								copySoAndJar(true);
								preLogin();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					timer.schedule(task, 100);
				}
			}
		});
	}

	/**
	 * Compares the version number parsed from the bundled asset name with the stored game version.
	 * Example: a name that yields 5 against a GameVersion of 4.0 returns true and forces a fresh
	 * unzip.
	 */
	private boolean shouldUpdateLocale() {
		int apkVersion = getFileVersion(MetaData.GameApkName);
		float gameVersion = MetaData.GameVersion;
		Log.d(TAG, "GameVersion: " + gameVersion + ", apkVersion: " + apkVersion + ",(apkversion>gameVersion)" + (apkVersion > gameVersion));

		return apkVersion > gameVersion;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle callback forwards to the loaded game instance by the same method name
		// after the shell's own super call.
		invokeGame("onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeGame("onResume");
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeGame("onPause");
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		invokeGame("onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		invokeGame("onDestroy");
	}

	/**
	 * Looks up a no-argument method declared on the game class itself (inherited ones are not
	 * found) and calls it; a missing method or a failed call is only logged.
	 */
	private void invokeGame(String methodName) {
		if (mActivityClass == null) {
			return;
		}

		try {
			Method method = mActivityClass.getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(mActivityInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True once initPlatform has finished unpacking the bundled zip; the flag is never reset here.
	 */
	protected boolean loadZip() {
		return PreferenceUtils.instance().getBoolean("gameVersion.loaded", false);
	}

	/**
	 * Shows the unzip screen, unpacks the asset zip into workDir, then reads the version file. The
	 * "loaded" flag is set only if both steps succeed. A FileNotFoundException is swallowed and
	 * leaves the flag unset; any other exception is rethrown to start()'s timer task, which then
	 * skips copySoAndJar and preLogin.
	 */
	protected void initPlatform() throws Exception {
		try {
			Message msg = new Message();
			msg.what = UNZIP_LOCAL_PROCESS;
			// dispatchMessage calls handleMessage at once on the calling thread instead of
			// queueing, which is why every show/close method posts its view work through
			// runOnUiThread.
			mHandler.dispatchMessage(msg);
			readByZipInputStream(MetaData.GameApkName, workDir);
			readGameVersion();
			PreferenceUtils.instance().putBoolean("gameVersion.loaded", true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Parses the first line of <workDir>/<GameCode>/res/version as a float. On success it stores
	 * that value in both MetaData.GameVersion and the "gameVersion" preference. On any failure
	 * (missing file, empty file, bad number) it returns -1 and leaves both untouched.
	 */
	private Float readGameVersion() {
		// 将version文件中的版本号读出，写入MetaData和配置
		Float gameVersion;
		Log.d(TAG, "read game version from version file");
		try {
			File versionFile = new File(workDir + "/" + MetaData.GameCode + "/res/version");
			BufferedReader reader = new BufferedReader(new FileReader(versionFile));
			try {
				// A null first line makes trim() throw, which ends up in the catch below and gives
				// -1.
				MetaData.GameVersion = gameVersion = Float.parseFloat(reader.readLine().trim());
				PreferenceUtils.instance().putFloat("gameVersion", MetaData.GameVersion);
				Log.d(TAG, "GameVersion: " + MetaData.GameVersion);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			gameVersion = -1f;
		}
		return gameVersion;
	}

	private void initUmeng() {
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		UMFeedbackService.setGoBackButtonVisible();
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);

		// The update listener and download listener are both empty, so any update prompt comes
		// only from the agent's own automatic popup.
		UmengUpdateAgent.setUpdateAutoPopup(true);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:

					break;
				case 1:

					break;
				case 2:

					break;
				case 3:

					break;
				}
			}
		});

		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int result) {

			}
		});

		UmengUpdateAgent.update(this);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every activity result is passed to the payment connection; start() must have created it,
		// otherwise this throws.
		Pay_Connection.Instance.onResult(requestCode, resultCode, data);
	}

	/**
	 * Turns message codes into loading-screen changes. INIT_SDK falls through into default, which
	 * only breaks, so it has the same effect as a case that breaks.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE:
				closeResLoading();
				break;
			case UNZIP_LOCAL_PROCESS:
				showUnZipLocalLoading();
				break;
			case DOWNLOAD_PATCH:
				showDownPatchLoading();
				break;
			case PROCESS:
				showProcess(msg.arg1);
				break;
			case INSTALL_PATCH:
				showInstallPatchLoading();
				break;
			case INIT_SDK:
				showInitSdkLoading();
			default:
				break;

			}
		}
	};

	/**
	 * Clears earlier login listeners so that repeated calls never stack handlers, registers one,
	 * then starts the platform login. Nothing happens on failure.
	 */
	private void preLogin() {
		LoginEvent.clear();
		LoginEvent.add(new LoginEvent.LoginListener() {
			@Override
			public void onSuccessed(final LoginInfo loginInfo) {

				mApkUpdateView.checkVersion(loginInfo.versionInfo);
				// The update view has already been told the server's version info; in maintenance
				// mode, or when a forced APK update is needed, loading stops here and the game is
				// never started.
				if (VersionInfo.Strategy.MAINTENANCE.equals(loginInfo.versionInfo.getStrategy())) {
					return;
				}
				if (loginInfo.versionInfo.isApkNeedUpdate() && loginInfo.versionInfo.isApkForceUpdate()) {
					return;
				}
				// checkGameVersion does network and file work, so it runs on a one-shot timer
				// thread instead of the thread that delivered the login callback.
				final Timer timer = new Timer();
				final TimerTask task = new TimerTask() {
					public void run() {
						timer.cancel();
						try {
							checkGameVersion(loginInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				timer.schedule(task, 100);
			}

			@Override
			public void onFailed(JSONObject props) {

			}

		});
		Pay_Connection.Instance.preLogin();
	}

	/**
	 * Downloads every patch in the login's list in order, then unpacks them in the same order,
	 * updating the progress text. postLogin always runs afterwards. A download exception jumps to
	 * the outer catch, skipping the rest of the downloads and all unpacking; a failed unpack skips
	 * only that patch.
	 */
	private void checkGameVersion(final LoginInfo loginInfo) {
		try {
			Message msg = new Message();
			msg.what = DOWNLOAD_PATCH;
			mHandler.dispatchMessage(msg);
			int idx = 0;
			// The download step checks for an empty list; the count and unpack loops below iterate
			// the list directly.
			if (!CollectionUtils.isEmpty(loginInfo.gameVersionList)) {
				int number = CollectionUtils.size(loginInfo.gameVersionList);
				for (final GameVersionInfo version : loginInfo.gameVersionList) {
					idx++;
					Log.d(TAG, "downloadGamePatch: " + version.getFileName());
					downloadGamePatch(version, workDir, number, idx);
				}
			}
			Message msg1 = new Message();
			msg1.what = INSTALL_PATCH;
			mHandler.dispatchMessage(msg1);
			// Entry counts for all patches are added up first, so that progress runs from 0 to 100
			// across every patch. Example: patches of 40 and 60 entries give a total of 100, and
			// the second starts counting at 40.
			int totalFiles = 0;
			for (GameVersionInfo version : loginInfo.gameVersionList) {
				totalFiles += getFileNumbers(version.getFileName());
			}

			int loadedFiles = 0;
			for (GameVersionInfo version : loginInfo.gameVersionList) {
				Log.d(TAG, "unPackPatch: " + version.getFileName());
				try {
					unPackPatch(version.getFileName(), workDir, totalFiles, loadedFiles);
					loadedFiles += getFileNumbers(version.getFileName());
					readGameVersion();
					// The preference ends up with the patch list's version, while
					// MetaData.GameVersion keeps whatever readGameVersion parsed from the unpacked
					// version file.
					PreferenceUtils.instance().putFloat("gameVersion", version.getVersion());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg2 = new Message();
			msg2.what = CLOSE;
			mHandler.dispatchMessage(msg2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// After the game is launched, a background thread fetches the user's gold package with the
		// login's screen name and token; failures are only logged.
		postLogin(loginInfo);
		// 启动同步线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeldeFenContext.instance().getPayProxy().getGoldPackage(loginInfo.userInfo.getScreenName(), loginInfo.userInfo.getAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Downloads one patch zip into workDir using FileDownloader with a thread count of 1,
	 * reporting overall progress for patch idx of number. Exceptions are logged and rethrown to
	 * the caller.
	 */
	public void downloadGamePatch(GameVersionInfo version, String workDir, int number, int idx) throws IOException {
		String fileName = version.getFileName();
		try {
			FileDownloader loader = new FileDownloader(getApplicationContext(), version.getZipUrl(), workDir, fileName, 1);
			Log.d(TAG, "WorkDir:" + workDir + "\tfileName:" + fileName);
			final double length = loader.getFileSize();
			loader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size) {
					// Each patch fills an equal share of the bar. Example: patch 2 of 3, half
					// downloaded, gives 0.5/3 + 1/3 = 0.5, so arg1 becomes 50.
					double progress = (double) size / length / number;
					progress += (double) (idx - 1) / number;
					Log.i(TAG, "post Progress " + progress + "%\tsize:" + size);
					Message msg = new Message();
					msg.what = PROCESS;
					msg.arg1 = (int) (progress * 100);
					mHandler.dispatchMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// After the download, the file's permissions are changed to 777 with ApkUpdateView.chmod.
		ApkUpdateView.chmod("777", fileName);

	}

	/**
	 * Copies libgame.so and the game jar from the unpacked tree into /data/data/<package>/. With
	 * force false, each copy happens only if its preference flag is not yet set; force true copies
	 * again whatever the flags say. Any failure is logged and the flags keep their previous
	 * values.
	 */
	private void copySoAndJar(boolean force) {
		final String packName = getApplicationContext().getPackageName();
		try {
			boolean soCopied = PreferenceUtils.instance().getBoolean("gameVersion.copysofor", false);
			Log.d(TAG, "copysofor: " + soCopied);
			if (!soCopied || force) {
				// 将so复制到/data/data/<包名>/libgame.so
				FileUtils.copyfile(new File(workDir + MetaData.GameCode + "/libs/libgame.so"), new File("/data/data/" + packName + "/" + "libgame.so"), true);
				PreferenceUtils.instance().putBoolean("gameVersion.copysofor", true);
			}

			boolean dexCopied = PreferenceUtils.instance().getBoolean("gameVersion.copydexfor", false);
			Log.d(TAG, "copydexfor: " + dexCopied);

			if (!dexCopied || force) {
				// 将JAR复制到/data/data/<包名>/
				FileUtils.copyfile(new File(workDir + MetaData.GameCode + "/" + gameJarName), new File("/data/data/" + packName + "/" + gameJarName), true);
				PreferenceUtils.instance().putBoolean("gameVersion.copydexfor", true);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void postLogin(final LoginInfo loginInfo) {
		copySoAndJar(false);
		final String packName = getApplicationContext().getPackageName();

		// Login and host details are handed to the game through the Bundle given to its onCreate;
		// KEY_START_FROM_OTHER_ACTIVITY marks that it was started by this shell.
		Bundle paramBundle = new Bundle();

		paramBundle.putString("screenName", loginInfo.userInfo.getScreenName());
		paramBundle.putString("nickName", loginInfo.userInfo.getNickName());
		paramBundle.putString("password", loginInfo.userInfo.getPassword());
		paramBundle.putString("accessToken", loginInfo.userInfo.getAccessToken());
		paramBundle.putBoolean("newUser", loginInfo.userInfo.isNewUser());
		paramBundle.putString("source", MetaData.Source);// 平台
		paramBundle.putString("gameHost", MetaData.GameHostName);// 游戏外网地址
		paramBundle.putString("platHost", MetaData.PayHostName);// 平台外网地址
		// The game's root is the per-game directory under workDir, which the unzip and patch steps
		// fill.
		paramBundle.putString("workDir", workDir + MetaData.GameCode + "/");// 游戏根目录路径
		paramBundle.putString("gameVersion", String.valueOf(MetaData.GameVersion));// 游戏内部版本号
		paramBundle.putString("apkVerionName", String.valueOf(MetaData.VersionName));// 当前游戏外部版本号
		paramBundle.putBoolean("KEY_START_FROM_OTHER_ACTIVITY", true);// 游戏外部调用标识

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The jar is loaded from the app data copy made by copySoAndJar, and that same
				// directory is used as the dex output directory.
				String dexpath = "/data/data/" + packName + "/" + gameJarName;
				LoadAPK(paramBundle, dexpath, "/data/data/" + packName + "/");
			}
		});

	}

	/**
	 * Loads the game class from the jar, creates it with its public no-argument constructor and
	 * stores class and instance for invokeGame. It then calls setActivity(this) before
	 * onCreate(bundle). Any failure is logged and leaves the shell showing its own layout.
	 */
	public void LoadAPK(Bundle paramBundle, String dexpath, String dexoutputpath) {
		Log.d(TAG, "Load Apk from dexpath: " + dexpath + ", dexoutputpath: " + dexoutputpath);
		// The system class loader is the parent and the native library path is null, so classes
		// resolve through that parent first and no library directory is registered here.
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		DexClassLoader dexClassLoader = new DexClassLoader(dexpath, dexoutputpath, null, classLoader);

		try {
			Class cls = dexClassLoader.loadClass(gameActivityName);
			mActivityClass = cls;
			Constructor constructor = cls.getConstructor();
			Object instance = constructor.newInstance();
			Log.d(TAG, "instance = " + instance);
			mActivityInstance = instance;
			{
				// setActivity must come first so that the game has this Activity before its
				// onCreate runs.
				Method method = cls.getDeclaredMethod("setActivity", Activity.class);
				method.setAccessible(true);
				method.invoke(instance, this);

				method = cls.getDeclaredMethod("onCreate", Bundle.class);
				method.setAccessible(true);
				method.invoke(instance, paramBundle);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the entry count from a name of the form ..._<count>.hl: the text after the last
	 * underscore, cut before ".hl". Example: "x_120.hl" gives 120. A missing or unparsable count
	 * gives 1, so later divisions by it never divide by zero.
	 */
	private int getFileNumbers(final String fileName) {
		try {
			int idx = fileName.lastIndexOf("_");
			return Integer.parseInt(StringUtils.substringBefore(fileName.substring(idx + 1), ".hl"));
		} catch (Exception e) {
			// pass;
		}
		return 1;
	}

	/**
	 * Reads the number between "pach_" and the next underscore. Example: "pach_5_120.hl" gives 5.
	 * Any failure gives 1.
	 */
	private int getFileVersion(final String fileName) {
		try {
			return Integer.parseInt(StringUtils.substringBefore(StringUtils.substringAfter(fileName, "pach_"), "_"));
		} catch (Exception e) {
			// pass;
		}
		return 1;
	}

	/**
	 * Unpacks a zip from the app's assets into fileUnzipDir, creating directories as entries list
	 * them and posting percent progress from the count in the file name. It then adds a .nomedia
	 * file to the res directory and hides the loading screen.
	 */
	public void readByZipInputStream(final String fileName, final String fileUnzipDir) throws FileNotFoundException, IOException {
		int files = 0;
		int totalFiles = getFileNumbers(fileName);
		InputStream fis = getAssets().open(fileName);
		CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32());
		// The CRC32 is computed over the raw zip bytes as they are read and is only logged at the
		// end. Entry data is read through bfs, which wraps the ZipInputStream, so each read loop
		// ends at the end of the current entry.
		ZipInputStream zis = new ZipInputStream(checksum);
		BufferedInputStream bfs = new BufferedInputStream(zis);
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			String entryName = ze.getName();
			// resolveEntry throws an IOException for a name that resolves outside the target
			// directory, which aborts the whole unzip.
			File entryFile = resolveEntry(fileUnzipDir, entryName);
			if (ze.isDirectory()) {
				if (!entryFile.exists()) {
					entryFile.mkdirs();
				}
				continue;
			}
			Log.d(TAG, "zip to :" + fileUnzipDir + "/" + entryName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));
			byte[] buf = new byte[1024 * 8];

			for (int readCount = bfs.read(buf); readCount != -1; readCount = bfs.read(buf)) {
				bos.write(buf, 0, readCount);
			}

			bos.close();
			files++;
			Message msg = new Message();
			msg.what = PROCESS;
			Log.d(TAG, "files: " + files + ", totalFile: " + totalFiles + ", process=" + files / totalFiles);
			// Example: 30 of 120 entries gives (30 / 120) * 100 = 25. If the name's count is too
			// low, the value can go above 100.
			msg.arg1 = (int) (((double) files / totalFiles) * 100);
			mHandler.dispatchMessage(msg);
		}
		bfs.close();

		// The .nomedia file is the Android marker that keeps the media scanner out of the game's
		// res directory.
		FileUtils.createNewFile(workDir + MetaData.GameCode + "/res", ".nomedia");
		Message msg = new Message();
		msg.what = CLOSE;
		mHandler.dispatchMessage(msg);
		Log.d(TAG, "Checksum: " + checksum.getChecksum().getValue());
	}

	/**
	 * Unpacks a downloaded patch from workDir into workDir. loadedFiles and totalFiles let
	 * progress continue across several patches. Afterwards it always copies the .so and jar again
	 * without checking the copy flags, so a patch that replaces them takes effect at the next
	 * load.
	 */
	public void unPackPatch(String fileName, String workDir, int totalFiles, int loadedFiles) throws FileNotFoundException, Exception {
		int files = loadedFiles;
		File inFile = new File(workDir + fileName);
		InputStream fis = new FileInputStream(inFile);
		CheckedInputStream checksum = new CheckedInputStream(fis, new CRC32());
		ZipInputStream zis = new ZipInputStream(checksum);
		BufferedInputStream bfs = new BufferedInputStream(zis);
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			String entryName = ze.getName();
			File entryFile = resolveEntry(workDir, entryName);
			if (ze.isDirectory()) {
				if (!entryFile.exists()) {
					entryFile.mkdirs();
				}
				continue;
			}
			Log.d(TAG, "zip to :" + workDir + entryName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));
			byte[] buf = new byte[1024];

			for (int readCount = bfs.read(buf); readCount != -1; readCount = bfs.read(buf)) {
				bos.write(buf, 0, readCount);
			}

			bos.close();

			files++;
			Message msg = new Message();
			msg.what = PROCESS;
			Log.d(TAG, "files: " + files + ", totalFile: " + totalFiles + ", process=" + files / totalFiles);
			msg.arg1 = (int) (((double) files / totalFiles) * 100);
			mHandler.dispatchMessage(msg);
		}
		bfs.close();
		// A failed copy here is only logged and does not fail the patch, so readGameVersion and
		// the preference update in checkGameVersion still run.
		final String packName = getApplicationContext().getPackageName();
		try {
			// 将so和JAR复制到/data/data/<包名>/
			FileUtils.copyfile(new File(workDir + MetaData.GameCode + "/libs/libgame.so"), new File("/data/data/" + packName + "/" + "libgame.so"), true);
			FileUtils.copyfile(new File(workDir + MetaData.GameCode + "/" + gameJarName), new File("/data/data/" + packName + "/" + gameJarName), true);
			FileUtils.createNewFile(workDir + MetaData.GameCode + "/res", ".nomedia");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Resolves both paths canonically, so ".." parts and symbolic links are followed before the
	 * check. The entry is accepted only if it is the base directory itself or lies under it.
	 */
	private static File resolveEntry(String baseDir, String entryName) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(baseDir, entryName).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		// The trailing separator stops a sibling such as "/a/bc" from matching the base "/a/b".
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid zip entry: " + entryName);
		}
		return target;
	}

	/**
	 * Called by the game with a Bundle; opens the invoice screen and does not read the Bundle.
	 */
	public void openUserProfile(Bundle bundle) {
		ActivityBase.show(this, InvoiceActivity.class);
	}

	/**
	 * Payment callback: on a background thread, drops the cached gold package and fetches it again
	 * with the cached user's credentials, so the next read sees the new balance.
	 */
	public void payCallBack(final Bundle bundle) {
		// 扣费回调
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WeldeFenContext.instance().getPayProxy().resetCachedGoldPackage();
					WeldeFenContext.instance().getPayProxy().getGoldPackage(UserSession.instance().buildCachedUserInfoForce().getScreenName(), UserSession.instance().buildCachedUserInfoForce().getAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void openStore(final Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ShellActivityBase.this, PackageActivity.class);
				startActivity(intent);
			}
		});
	}

	public void openFeedBack(Bundle bundle) {
	}

	/**
	 * Only logs the role name and ID passed in; a missing "roleID" reads as 0.
	 */
	public void loginCallBack(Bundle bundle) {
		String roleName = bundle.getString("roleName");
		int roleId = bundle.getInt("roleID");
		Log.d(TAG, "RoleName: " + roleName + ", RoleId: " + roleId);
	}

	public void activeCD() {
		activeCD(null);
	}

	/**
	 * Starts the activation-code screen on the UI thread; the Bundle is not read.
	 */
	public void activeCD(Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ShellActivityBase.this, WeldeFenActiveCodeActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Clears the user's saved preferences and hands control to the subclass's restart().
	 */
	public void logout(Bundle bundle) {
		UserService.instance().cleanPreference();
		restart();
	}

	/**
	 * Picks share text by type 0-5 from string resources; an unknown type shares an empty string.
	 * Sources matching the 360 site use resource names with the hl_qihoo_ prefix instead of hl_.
	 */
	public void share(Bundle bundle) {
		String path = bundle.getString("picPath");
		int type = bundle.getInt("type");
		String content;
		String prefix = "hl_";
		if (Site.MOBILE_ANDROID_360.getName().equalsIgnoreCase(MetaData.Source)) {
			prefix = "hl_qihoo_";
		}
		switch (type) {
		case 0:
			content = getResources().getString(RUtils.getStringId(prefix + "share_tujian"));
			break;
		case 1:
			content = getResources().getString(RUtils.getStringId(prefix + "share_petbox"));
			break;
		case 2:
			content = getResources().getString(RUtils.getStringId(prefix + "share_choujiang"));
			break;
		case 3:
			content = getResources().getString(RUtils.getStringId(prefix + "share_score"));
			break;
		case 4:
			content = getResources().getString(RUtils.getStringId(prefix + "share_team"));
			break;
		case 5:
			content = getResources().getString(RUtils.getStringId(prefix + "share_petinfo"));
			break;
		default:
			content = "";
			break;
		}

		// If the picture cannot be decoded, the share still goes out on the UI thread with text
		// only and a null image.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			Log.d("Share", "Faild to read file: " + path);
			final String s = content;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UMSnsService.share(ShellActivityBase.this, null, s, listener);
				}
			});
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is re-encoded as a PNG in memory and then recycled, so only the byte
			// array is used by the share call.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			final byte[] picture = baos.toByteArray();

			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}

			final String s = content;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UMSnsService.share(ShellActivityBase.this, picture, s, listener);
				}
			});
		}
	}

	/**
	 * On a finished share, an update, a repeat or a time-limit status each report it to the server
	 * through sendShare; the failure callback does nothing.
	 */
	protected UMSnsService.DataSendCallbackListener listener = new UMSnsService.DataSendCallbackListener() {
		/**
		 * 内容分享完成后被调用
		 * 
		 * @param status
		 *            返回码
		 * @param userPlatform
		 *            分享的平台
		 */
		@Override
		public void onDataSendFinished(UMSnsService.RETURN_STATUS status, UMSnsService.SHARE_TO userPlatform) {
			// SEND_TIME_EXTENDS_LIMIT falls through into default, which only breaks, so it behaves
			// like the two cases above.
			switch (status) {
			case UPDATED:
				sendShare(userPlatform);
				break;
			case REPEATED:
				sendShare(userPlatform);
				break;
			case SEND_TIME_EXTENDS_LIMIT:
				sendShare(userPlatform);
			default:
				break;
			}
		}

		/**
		 * 内容分享失败后被调用
		 * 
		 * @param e
		 *            失败抛出的异常
		 * @param userPlatform
		 *            返回的平台
		 */
		@Override
		public void onDataSendFailedWithException(UMSNSException e, UMSnsService.SHARE_TO userPlatform) {

		}
	};

	/**
	 * Reports a share to the pay host's /share endpoint with the cached user's name, password,
	 * token, a millisecond timestamp and a signature. The call is synchronous, so it blocks the
	 * calling thread; errors are only logged.
	 */
	public void sendShare(String userplatform) {
		final SharePostMethod sharePost = new SharePostMethod("http://" + MetaData.PayHostName + ":" + MetaData.PayPort + "/share?gameCode=" + MetaData.GameCode);
		NameValuePair usernameNV = new BasicNameValuePair("screenName", UserSession.instance().buildCachedUserInfoForce().getScreenName());
		NameValuePair passwdNV = new BasicNameValuePair("passwd", UserSession.instance().buildCachedUserInfoForce().getPassword());
		NameValuePair accessTokenNV = new BasicNameValuePair("accessToken", UserSession.instance().buildCachedUserInfoForce().getAccessToken());
		String time = String.valueOf(System.currentTimeMillis());
		NameValuePair timeNV = new BasicNameValuePair("time", time);
		// The signature is the MD5 of access token, a fixed literal, game code and the same
		// timestamp sent in "time", joined in that order. Changing the order or the literal
		// changes every signature.
		String sign = MD5.encode(UserSession.instance().buildCachedUserInfoForce().getAccessToken() + "_SIGN_SECRET_" + MetaData.GameCode + "_" + time);
		NameValuePair signNV = new BasicNameValuePair("sign", sign);
		sharePost.setRequestBody(new NameValuePair[] { usernameNV, passwdNV, accessTokenNV, signNV, timeNV });
		try {
			HttpConnection.syncConnect(sharePost.getUrl(), sharePost.getRequestParamList());
		} catch (Exception e) {
			Log.e("Pay_Connection", e.getMessage(), e);
		}
	}

	public void sendShare(UMSnsService.SHARE_TO userPlatform) {
		sendShare(String.valueOf(userPlatform));
	}

	/**
	 * Each loading view is looked up once and kept in its field; later calls reuse it.
	 */
	public void closeResLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (llLoadingContainer == null) {
					llLoadingContainer = (LinearLayout) findViewById(RUtils.getViewId("hl_loading_container"));
				}
				llLoadingContainer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the same tip image as showUnZipLocalLoading; the four show methods differ only in
	 * which drawable they set.
	 */
	public void showInitSdkLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ivLoading == null) {
					ivLoading = (ImageView) findViewById(RUtils.getViewId("hl_loading"));
				}
				if (ivTips == null) {
					ivTips = (ImageView) findViewById(RUtils.getViewId("hl_res_loading_image"));
				}
				ivTips.setImageResource(RUtils.getDrawableId("hl_unzip_local_patch"));
				if (llLoadingContainer == null) {
					llLoadingContainer = (LinearLayout) findViewById(RUtils.getViewId("hl_loading_container"));
				}
				llLoadingContainer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(ShellActivityBase.this, RUtils.getAnimId("rotate_loading"));
				ivLoading.startAnimation(anim);
			}
		});
	}

	public void showUnZipLocalLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ivLoading == null) {
					ivLoading = (ImageView) findViewById(RUtils.getViewId("hl_loading"));
				}
				if (ivTips == null) {
					ivTips = (ImageView) findViewById(RUtils.getViewId("hl_res_loading_image"));
				}
				ivTips.setImageResource(RUtils.getDrawableId("hl_unzip_local_patch"));
				if (llLoadingContainer == null) {
					llLoadingContainer = (LinearLayout) findViewById(RUtils.getViewId("hl_loading_container"));
				}
				llLoadingContainer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(ShellActivityBase.this, RUtils.getAnimId("rotate_loading"));
				ivLoading.startAnimation(anim);
			}
		});
	}

	public void showDownPatchLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ivLoading == null) {
					ivLoading = (ImageView) findViewById(RUtils.getViewId("hl_loading"));
				}
				if (ivTips == null) {
					ivTips = (ImageView) findViewById(RUtils.getViewId("hl_res_loading_image"));
				}
				ivTips.setImageResource(RUtils.getDrawableId("hl_download_patch"));
				if (llLoadingContainer == null) {
					llLoadingContainer = (LinearLayout) findViewById(RUtils.getViewId("hl_loading_container"));
				}
				llLoadingContainer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(ShellActivityBase.this, RUtils.getAnimId("rotate_loading"));
				ivLoading.startAnimation(anim);
			}
		});
	}

	public void showInstallPatchLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ivLoading == null) {
					ivLoading = (ImageView) findViewById(RUtils.getViewId("hl_loading"));
				}
				if (ivTips == null) {
					ivTips = (ImageView) findViewById(RUtils.getViewId("hl_res_loading_image"));
				}
				ivTips.setImageResource(RUtils.getDrawableId("hl_unzip_patch"));

				if (llLoadingContainer == null) {
					llLoadingContainer = (LinearLayout) findViewById(RUtils.getViewId("hl_loading_container"));
				}
				llLoadingContainer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(ShellActivityBase.this, RUtils.getAnimId("rotate_loading"));
				ivLoading.startAnimation(anim);
			}
		});
	}

	/**
	 * Sets the percent text from a PROCESS message's arg1; values come from the download and unzip
	 * progress calculations above.
	 */
	public void showProcess(final int process) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (resLoadingTxt == null) {
					resLoadingTxt = (TextView) findViewById(RUtils.getViewId("hl_res_loading_txt"));
				}
				Log.d(TAG, process + "");
				resLoadingTxt.setText(String.valueOf(process) + "%");
			}
		});
	}

}
