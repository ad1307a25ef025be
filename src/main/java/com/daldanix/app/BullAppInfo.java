/*
 * Keeps device and package details in static fields that initAppInfo fills once from a Context:
 * package and version data, screen size and density, device id, model and system version.
 * compareVersion orders dotted version strings part by part through versionPart.
 */
package com.daldanix.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bradetro.libs.utility.BlueLog;

public final class BullAppInfo {

	public static String deviceId = "";// 获取手机的Imei码
	public static String deviceModel = "";// 手机型号
	public static String sysVerison;// 手机版本号
	public static String appPackageName = "";// 当前程序包
	public static String appVersionCode;// 当前版本号
	public static String appVersionName;// 当前版本号的名字
	public static String appName;// 当前的应用名称

	public static int height = 0;// 屏幕高度
	public static int width = 0;// 屏幕宽度
	public static float density;// 屏幕密度
	public static int densityDip;

	/**
	 * 初始化程序信息
	 */
	public static void initAppInfo(Context activity) {

		// 获取当前包名
		appPackageName = activity.getPackageName();
		// 获取PackageInfo 类信息
		PackageInfo pi;
		// 读取版本信息
		try {
			// If the package cannot be found, the error is only logged and the version and name
			// fields stay null.
			pi = activity.getPackageManager().getPackageInfo(appPackageName, 0);
			appVersionName = pi.versionName;// 当前的版本号名称
			appVersionCode = pi.versionCode + "";// 当前的版本号
			appName = pi.applicationInfo.processName + "";// 当前应用名称
		} catch (PackageManager.NameNotFoundException e) {
			BlueLog.e("BlueAppInfo", e.toString());
		}

		// 获取屏幕高度和宽度
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		densityDip = dm.densityDpi;
		// 获取手机IMEI码
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a SecurityException when phone-state permission is missing,
			// leaves deviceId as an empty string.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			deviceId = "";
			BlueLog.printStackTrace(e.getCause());
		}
		// 获取手机型号
		deviceModel = android.os.Build.MODEL;
		// 获取手机版本号
		sysVerison = android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 按段比较版本号，如 1.2.10 新于 1.2.9；每段取其开头的数字，缺的段算 0
	 * @return 负数、0、正数：a 旧于、同于、新于 b
	 */
	public static int compareVersion(String a, String b) {
		// The dot is escaped because split takes a regular expression.
		String[] x = a.split("\\."), y = b.split("\\.");
		// Loops to the longer length so missing parts count as 0: "1.2" versus "1.2.0" returns 0,
		// and "1.2.10" versus "1.2.9" compares 10 with 9 and returns a positive value.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		// The regex removes the first non-digit and everything after it, so "3beta" gives 3 and
		// "beta" gives an empty string, which counts as 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
