package com.bradetro.libs.app;

/**
 * Framework-wide settings: whether the framework's log (BlueLog) prints.
 */
public class BlueAppConfig {

	/**
	 * Off by default and static, so nothing is printed anywhere in the process until
	 * setDebug(true).
	 */
	private static boolean isDebug = false;

	public static void setDebug(boolean isDebug) {
		BlueAppConfig.isDebug = isDebug;
	}

	public static boolean isDebug() {
		return isDebug;
	}
}
