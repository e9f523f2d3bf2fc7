package com.zalralor.helpers;

public class ThreadFactory {
	/** A named, not yet started thread. */
	public static Thread newThread(Runnable r, String name) {
		return new Thread(r, name);
	}
}
