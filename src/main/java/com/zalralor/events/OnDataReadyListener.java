package com.zalralor.events;

/**
 * What DataAccess calls, on its worker thread, once a feed is loaded or has failed.
 */
public interface OnDataReadyListener {
	void onDataReady(Object data);

	void onDataError(Exception e);
}
