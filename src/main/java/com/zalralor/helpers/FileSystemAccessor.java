/*
 * Writes objects into the app's private file storage through one shared instance; any failure is
 * logged with the file name, not thrown.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.util.Log;

import java.io.ObjectOutputStream;

public class FileSystemAccessor {
	public static final String				TAG			= FileSystemAccessor.class.getName();
	private static final FileSystemAccessor	instance	= new FileSystemAccessor();

	public static FileSystemAccessor get() {
		return instance;
	}

	/**
	 * Serializes o into the app's private file name.
	 */
	public void putObjectToFile(String name, Object o) {
		try {
			// MODE_PRIVATE replaces any existing file of that name.
			final ObjectOutputStream out = new ObjectOutputStream(App.get().openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(o);
			out.close();
		} catch (Exception e) {
			Log.e(TAG, name, e);
		}
	}
}
