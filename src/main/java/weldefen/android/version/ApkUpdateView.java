/*
 * Drives the version check's dialogs. checkVersion either blocks with a maintenance notice whose
 * only button exits, or offers an apk update. Accepting the offer inflates the progress layout,
 * downloads the apk on a worker thread and then opens the system installer. A failed download
 * shows a toast and runs checkVersion again, so the offer comes back. Every dialog is made
 * non-cancelable, so back does not dismiss it.
 */
package weldefen.android.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import weldefen.android.download.DownloadProgressListener;
import weldefen.android.download.FileDownloader;
import weldefen.android.utils.RUtils;

/**
 * The version check's screens: the maintenance notice, and the apk update (downloaded, then
 * installed). A forced update leaves no way past it.
 */
public class ApkUpdateView {

	private Activity activity;
	/**
	 * The layout inflated for download progress; it must contain views with the ids
	 * hl_update_progress and hl_update_txt.
	 */
	private int layoutId;

	public ApkUpdateView(Activity activity, int layoutId) {
		this.activity = activity;
		this.layoutId = layoutId;
	}

	public void checkVersion(final VersionInfo versionInfo) {
		// Maintenance wins over any update flag: the notice is shown and the method returns
		// without reading the apk fields.
		if (VersionInfo.Strategy.MAINTENANCE.equals(versionInfo.getStrategy())) {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("服务器维护").setMessage(versionInfo.getNotice()).setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).create();
			dialog.setCancelable(false);
			dialog.show();
			return;
		}
		// With no update needed, no dialog appears at all.
		if (!versionInfo.isApkNeedUpdate()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("版本更新").setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				download(versionInfo);
			}
		});
		// A forced update gets no negative button, so the download is the only way out of the
		// dialog.
		if (versionInfo.isApkForceUpdate()) {
			builder.setMessage("发现新版本，请更新后继续游戏");
		} else {
			builder.setMessage("发现新版本，是否更新？").setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void download(final VersionInfo versionInfo) {
		View view = activity.getLayoutInflater().inflate(layoutId, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(RUtils.getViewId("hl_update_progress"));
		final TextView text = (TextView) view.findViewById(RUtils.getViewId("hl_update_txt"));
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("正在下载").setView(view).create();
		dialog.setCancelable(false);
		dialog.show();
		new Thread() {
			public void run() {
				try {
					String url = versionInfo.getApkUrl();
					// The file is saved in the external storage root under the URL's last path
					// segment; a URL ending in /game.apk saves game.apk.
					FileDownloader loader = new FileDownloader(activity, url, Environment.getExternalStorageDirectory().getAbsolutePath(), url.substring(url.lastIndexOf('/') + 1), 1);
					final int length = loader.getFileSize();
					final File apk = loader.download(new DownloadProgressListener() {
						public void onDownloadSize(final int size) {
							// Progress arrives on the download thread, so the views are updated
							// through runOnUiThread.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Multiplying by 100L keeps the product a long before dividing
									// by the total size; 512 of 2048 bytes gives 25.
									progress.setProgress((int) (size * 100L / length));
									text.setText(size * 100L / length + "%");
								}
							});
						}
					});
					chmod("777", apk.getAbsolutePath());
					// Dismissing the dialog and starting the installer both touch the UI, so they
					// run on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
							checkVersion(versionInfo);
						}
					});
				}
			}
		}.start();
	}

	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
