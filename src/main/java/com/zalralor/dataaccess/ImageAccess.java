/*
 * A single shared instance that downloads bytes through HttpClient and decodes them into a Bitmap.
 */
package com.zalralor.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalralor.helpers.HttpClient;

public class ImageAccess {
	public static final String			TAG			= ImageAccess.class.getName();
	private static final ImageAccess	instance	= new ImageAccess();

	public static ImageAccess get() {
		return instance;
	}

	/** Downloads and decodes the image at url; null when that fails. */
	public Bitmap getImage(String url) {
		try {
			final byte[] data = HttpClient.get().getBinary(url);
			// decodeByteArray also returns null for bytes it cannot decode.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			// The URL is the log message.
			Log.e(TAG, url, e);
			return null;
		}
	}
}
