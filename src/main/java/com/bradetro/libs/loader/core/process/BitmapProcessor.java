package com.bradetro.libs.loader.core.process;

import android.graphics.Bitmap;

/**
 * 图片处理器，图片最后的处理
 * */
public interface BitmapProcessor {

	/**
	 * Process incoming bitmap for adjustments after decoded.
	 * <br />
	 * <b>Note:</b> Do not recycle incoming {@link android.graphics.Bitmap
	 * Bitmap}
	 * because it can be cached in memory cache.
	 *
	 * @param bitmap
	 *            Incoming decoded bitmap
	 *
	 * @return Processed bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
