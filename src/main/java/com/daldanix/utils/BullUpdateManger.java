/*
 * Downloads an apk and installs it: downLoadApp shows a progress dialog that cannot be cancelled,
 * picks the target file and starts a worker thread; download streams the file there and posts
 * progress, done or error messages to a main-looper Handler, which moves the bar, or closes the
 * dialog and then either starts the installer or shows a toast. downLoadApp sets progressDialog
 * and apkFile before the thread starts, so the Handler and installApk can read them.
 */
package com.daldanix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app (an .apk link) into the cache folder with a progress dialog,
 * then hands the file to the package installer.
 */
public class BullUpdateManger {

	private static final String TAG = "BullUpdateManger";
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private final Context mContext;
	private final String apkUrl;
	private File apkFile;
	private ProgressDialog progressDialog;

	/**
	 * Bound to the main looper so the worker thread's messages touch the dialog only on the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				progressDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				progressDialog.dismiss();
				Toast.makeText(mContext, "下载更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public BullUpdateManger(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * Shows the progress dialog and starts the download on a worker thread.
	 */
	public void downLoadApp() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("软件更新");
		progressDialog.setMessage("正在下载更新...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache folder is used instead.
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		String name = Uri.parse(apkUrl).getLastPathSegment();
		// A url ending in "/get?id=5" has the last segment "get", so the file is saved as
		// update.apk.
		if (name == null || !name.endsWith(".apk")) {
			name = "update.apk";
		}
		apkFile = new File(dir, name);

		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// getContentLength gives -1 when the server sends no length; then no progress is
			// posted and the bar stays at 0 until the end.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			try {
				byte[] buf = new byte[4096];
				int count = 0;
				int lastProgress = -1;
				int n;
				while ((n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					count += n;
					if (length > 0) {
						// Long arithmetic keeps count * 100 from overflowing on large files; e.g.
						// 1,500,000 of 3,000,000 bytes gives 50.
						int progress = (int) (count * 100L / length);
						// Posts only when the whole percent changes, so at most 101 messages are
						// sent rather than one per 4 KB read.
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
						}
					}
				}
			} finally {
				fos.close();
				is.close();
			}
			// Reached only after the whole stream was copied; any exception, a timeout included,
			// sends DOWN_ERROR instead.
			mHandler.sendEmptyMessage(DOWN_OVER);
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + apkUrl, e);
			mHandler.sendEmptyMessage(DOWN_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void installApk() {
		// Does nothing when there is no file, e.g. if it was removed before the download finished.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		// The installer reads the file itself, so it must be readable by other apps.
		apkFile.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "cannot start the installer", e);
			Toast.makeText(mContext, "无法安装更新", Toast.LENGTH_SHORT).show();
		}
	}
}
