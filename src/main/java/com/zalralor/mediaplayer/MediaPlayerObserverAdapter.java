package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * A MediaPlayerService observer that ignores every event; subclasses override what they need.
 */
public class MediaPlayerObserverAdapter {
	public void handleStateChanged(MediaPlayerStates state) {}

	public void handleNetworkStateChanged(boolean isNetworkUp) {}

	public void handleProgressChanged(int progress, String elapsedTime) {}
}
