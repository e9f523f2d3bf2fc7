package com.zalralor.helpers;

import android.util.Log;
import android.widget.Toast;

public class MoroToast {
	public static final String	TAG	= MoroToast.class.getName();

	public static void makeText(String msg, int duration) {
		Toast.makeText(App.get(), msg, duration).show();
	}

	/**
	 * Shows a string resource; id names the message in the log.
	 */
	public static void makeText(int resId, int duration, int id) {
		Log.d(TAG, "toast " + id);
		makeText(App.get().getString(resId), duration);
	}
}
