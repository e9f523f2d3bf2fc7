package com.zalralor.constants;

public class IntentExtras {
	/** The intent extra key for name. */
	public static String get(String name) {
		return "com.zalralor.extra." + name;
	}
}
