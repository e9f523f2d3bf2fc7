/*
 * Stores the app's settings as strings in one private preferences file; booleans are read back
 * from those strings.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, all kept as strings.
 */
public class PrefManager {
	private static final PrefManager	instance	= new PrefManager();

	public static PrefManager get() {
		return instance;
	}

	private SharedPreferences prefs() {
		return App.get().getSharedPreferences("moro", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs().getString(key, null);
	}

	public void setString(String key, String value) {
		// commit() writes synchronously, so the value is on disk when the call returns.
		prefs().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return Utils.isTrue(getString(key));
	}
}
