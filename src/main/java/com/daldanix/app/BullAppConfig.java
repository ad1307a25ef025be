package com.daldanix.app;

import com.bradetro.libs.app.BlueAppConfig;

/**
 * Process-wide flags kept in static fields; they reset to false whenever the process restarts.
 */
public class BullAppConfig {

	private static boolean isDebug = false;// 是否打印日志
	private static boolean isLogin = false; // 是否登录

	/**
	 * @param isDebug
	 *            the isDebug to set
	 */
	public static void setDebug(boolean isDebug) {
		BullAppConfig.isDebug = isDebug;
		// The debug flag is mirrored into the library config so both stay in step.
		BlueAppConfig.setDebug(isDebug);
	}

	/**
	 * @return the isDebug
	 */
	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * @return the isLogin
	 */
	public static boolean isLogin() {
		return isLogin;
	}

	/**
	 * @param isLogin
	 *            the isLogin to set
	 */
	public static void setLogin(boolean isLogin) {
		BullAppConfig.isLogin = isLogin;
	}

}
