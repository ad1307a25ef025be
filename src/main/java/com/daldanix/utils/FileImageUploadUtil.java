/*
 * Sends one file to a given URL as a multipart/form-data POST and returns the reply body as text.
 * The request body is written by hand: an opening boundary with the part headers, then the raw
 * file bytes, then the closing boundary. The connection's status and reply are read only after the
 * body stream is closed. A missing file, a non-200 status and any exception all end as an empty
 * string, so callers cannot tell these cases apart.
 */
package com.daldanix.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads one image file to the MS server as a multipart/form-data POST (form field "file").
 */
public class FileImageUploadUtil {

	private static final String TAG = "FileImageUploadUtil";
	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Blocks until the upload ends. Returns the server's reply text (the stored path of the
	 * picture), or "" when the file is missing or the upload fails.
	 */
	public String uploadFile(File file, String requestURL) {
		if (file == null || !file.exists()) {
			return "";
		}
		// A fresh random boundary for each request; the same value must appear in the Content-Type
		// header and in both delimiters of the body.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
					+ LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// The leading CRLF ends the file bytes before the closing delimiter, whose trailing
			// "--" marks the last part.
			dos.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload failed, response code " + code);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					reply.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// Trimmed so that a trailing newline or space from the server does not end up in the
			// returned text.
			return new String(reply.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			Log.e(TAG, "upload failed", e);
			return "";
		} finally {
			// Runs on every exit, including the early return for a non-200 status and the
			// exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
