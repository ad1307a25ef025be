package com.bradetro.libs.loader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * Turns the URI and options carried by ImageDecodingInfo into a Bitmap, sized as the decoding
 * options demand.
 */
public interface ImageDecoder {
	/**
	 *
	 * Decodes image from URI into {@link android.graphics.Bitmap}. Image
	 * decoder uses options
	 * from incoming {@link ImageDecodingInfo} to
	 * decode image in demanded size.
	 *
	 * @param imageDecodingInfo 需要解析的图片信息
	 *
	 * @return Decoded bitmap
	 *
	 * @throws IOException if some I/O exception occurs during image reading
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
