/*
 * Sets up two directories, imagecache and log, under /xx/ in external storage when FileUtils
 * reports it present, else under the app's internal files directory. initCache keeps them in the
 * public static fields imageCFile and logCFile, which stay null until it has run.
 */
package com.daldanix.utils;

import android.content.Context;
import android.os.Environment;

import com.bradetro.libs.utility.FileUtils;

import java.io.File;

public class FileCachUtils {

	public static File imageCFile = null;
	public static File logCFile = null;
	private static final String APP_PATH = "/xx/";
	public static final String APP_IMAGECATCH_PATH = APP_PATH+ "imagecache/";
	public static final String APP_LOG_PATH = APP_PATH+ "log/";
	
	/**
	 * 初始化 文件目录
	 * 
	 * @param context
	 */
	public static void initCache(Context context) {
		// Once both fields are set, later calls do nothing and keep the root chosen the first
		// time.
		if (imageCFile == null || logCFile == null) {
			String pathParent = null;
			// 判断是否存在SD卡
			if (FileUtils.hasExternalStorage()) { // 优先保存到SD卡中
				// Appending "" turns the File into its path string.
				pathParent = Environment.getExternalStorageDirectory() + "";
			} else { // SD卡不可用时使用应用内部目录
				pathParent = context.getFilesDir().getPath();
			}
			
			imageCFile = new File(pathParent + APP_IMAGECATCH_PATH);
			logCFile = new File(pathParent + APP_LOG_PATH);
			
			if(!imageCFile.exists()){
				imageCFile.mkdirs();
			}
			if(!logCFile.exists()){
				logCFile.mkdirs();
			}
		}
	}
}
