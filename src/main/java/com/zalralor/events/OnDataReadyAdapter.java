/*
 * Listener with empty callbacks; subclasses override only what they need.
 */
package com.zalralor.events;

public class OnDataReadyAdapter implements OnDataReadyListener {
	public void onDataReady(Object data) {
	}

	public void onDataError(Exception e) {
	}
}
