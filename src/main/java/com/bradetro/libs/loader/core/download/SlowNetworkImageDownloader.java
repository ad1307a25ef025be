/*
 * Wraps another ImageDownloader and, for HTTP and HTTPS URIs, returns its stream inside a
 * FlushedInputStream; other schemes get the wrapped stream back unchanged.
 */
package com.bradetro.libs.loader.core.download;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class SlowNetworkImageDownloader implements ImageDownloader {

	private final ImageDownloader wrappedDownloader;

	public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
		this.wrappedDownloader = wrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		// The wrapped downloader runs before the scheme check, so its IOException propagates for
		// every scheme.
		InputStream imageStream = wrappedDownloader.getStream(imageUri, extra);
		switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				return new FlushedInputStream(imageStream);
			default:
				return imageStream;
		}
	}
}
