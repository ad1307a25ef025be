/*
 * Keeps one shared instance that, after init, becomes the process's default uncaught-exception
 * handler: each crash goes to logcat, then to a timestamped file holding the package name and
 * stack trace, and is finally passed to whatever default handler was set before init.
 */
package com.daldanix.app;

import android.content.Context;
import android.util.Log;

import com.daldanix.utils.FileCachUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide handler for uncaught exceptions: logs the stack trace, writes it to a file in the
 * log folder (FileCachUtils.logCFile), then hands the exception to the handler that was installed
 * before (which ends the process on Android).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context mContext;

	private AppAplication mApp;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Must run before the crashes it should record; calling it again only refreshes the context
	 * and app.
	 */
	public void init(Context context, AppAplication app) {
		mContext = context;
		mApp = app;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this handler as its own predecessor, and
		// uncaughtException would call itself forever.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		saveCrashInfo(ex);
		// When no handler was set before init, the exception goes no further than this method.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		File dir = FileCachUtils.logCFile;
		// Falls back to the app's private files folder when the log folder has not been set.
		if (dir == null && mContext != null) {
			dir = mContext.getFilesDir();
		}
		if (dir == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		PrintWriter pw = null;
		try {
			// The result is ignored; if the folder still cannot be made, the FileWriter throws and
			// the IOException is logged below.
			dir.mkdirs();
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			if (mApp != null) {
				pw.println(mApp.getPackageName());
			}
			ex.printStackTrace(pw);
		} catch (IOException e) {
			Log.e(TAG, "cannot write crash log", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
