package com.bradetro.libs.utility;

import android.os.Environment;

/**
 * File helpers of the app framework.
 */
public class FileUtils {

	/**
	 * True when the external storage (SD card) is mounted read-write.
	 */
	public static boolean hasExternalStorage() {
		// The constant comes first, so a null state gives false instead of throwing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
