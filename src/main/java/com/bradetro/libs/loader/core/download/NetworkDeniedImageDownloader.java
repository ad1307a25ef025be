/*
 * Wraps another ImageDownloader and refuses network loads: HTTP and HTTPS URIs throw
 * IllegalStateException, and every other scheme is passed to the wrapped downloader unchanged.
 */
package com.bradetro.libs.loader.core.download;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class NetworkDeniedImageDownloader implements ImageDownloader {

	private final ImageDownloader wrappedDownloader;

	public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
		this.wrappedDownloader = wrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				// IllegalStateException is unchecked, so callers that catch only IOException will
				// not catch this refusal.
				throw new IllegalStateException();
			default:
				return wrappedDownloader.getStream(imageUri, extra);
		}
	}
}
