package com.zalralor.helpers;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives every part the application context.
 */
public class App extends Application {
	private static Context	context;

	@Override
	public void onCreate() {
		super.onCreate();
		set(this);
	}

	public static Context get() {
		return context;
	}

	public static void set(Context c) {
		context = c;
	}
}
