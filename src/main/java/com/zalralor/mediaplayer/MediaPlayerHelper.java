package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.models.DataRow;

/**
 * Reaches the running MediaPlayerService for the screens and the notification.
 */
public class MediaPlayerHelper {
	public static final String TAG = MediaPlayerHelper.class.getName();

	private MediaPlayerService player() {
		return MediaPlayerService.getInstance();
	}

	/** Registers o; an observer that joins while the player plays is told PLAYING at once. */
	public void registerObserver(MediaPlayerObserverAdapter o) {
		MediaPlayerService.registerObserver(o);
		if (player() != null && isPlaying()) {
			o.handleStateChanged(MediaPlayerStates.PLAYING);
		}
	}

	public void unRegisterObserver(MediaPlayerObserverAdapter o) {
		MediaPlayerService.unRegisterObserver(o);
	}

	public boolean isPlaying() {
		return player().isPlaying();
	}

	public void togglePlay() {
		player().togglePlay();
	}

	public void playNextItem() {
		player().playNextItem();
	}

	public void pause() {
		player().pause();
	}

	public DataRow getCurrentPlayingItem() {
		return player().getCurrentPlayingItem();
	}

	public int getPlaylistCount() {
		return player().getPlaylistCount();
	}
}
