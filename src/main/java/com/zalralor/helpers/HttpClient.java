package com.zalralor.helpers;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class HttpClient {
	public static final String		TAG			= HttpClient.class.getName();
	private static final HttpClient	instance	= new HttpClient();

	public static HttpClient get() {
		return instance;
	}

	/**
	 * The response body of a GET; any status outside 2xx throws.
	 */
	public byte[] getBinary(String url) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException(Strings.build("HTTP ", String.valueOf(conn.getResponseCode()), " for ", url));
			}
			final InputStream in = conn.getInputStream();
			return IOUtils.toByteArray(in);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The response body as text, or null when the request fails.
	 */
	public String makeHttpGetRequestGetString(String url) {
		try {
			return new String(getBinary(url), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, url, e);
			return null;
		}
	}
}
