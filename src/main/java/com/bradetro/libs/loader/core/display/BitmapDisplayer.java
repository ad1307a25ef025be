/*
 * Contract for showing a decoded bitmap in an ImageAware target, told where the bitmap came from.
 */
package com.bradetro.libs.loader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {
	 void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
