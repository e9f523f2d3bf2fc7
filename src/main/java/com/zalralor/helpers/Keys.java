package com.zalralor.helpers;

public class Keys {
	/** The feed key named by a K_* string resource. */
	public static String get(int resId) {
		return App.get().getString(resId);
	}
}
