package com.bradetro.libs.utility;

import android.util.Log;

import com.bradetro.libs.app.BlueAppConfig;

/**
 * Framework log: prints only while BlueAppConfig's debug flag is on.
 */
public class BlueLog {

	/**
	 * Used only by printStackTrace; i and e log under the caller's tag.
	 */
	private static final String TAG = "BlueLog";

	public static void i(String tag, String msg) {
		if (BlueAppConfig.isDebug()) {
			// String.valueOf turns a null message into the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BlueAppConfig.isDebug()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void out(String msg) {
		if (BlueAppConfig.isDebug()) {
			System.out.println(msg);
		}
	}

	/**
	 * A null throwable (e.g. a missing cause) is ignored.
	 */
	public static void printStackTrace(Throwable t) {
		if (BlueAppConfig.isDebug() && t != null) {
			Log.e(TAG, Log.getStackTraceString(t));
		}
	}
}
