/*
 * Named constants only; no data or behaviour is attached.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
	LOADING, IDLE, PLAYING, PAUSED, COMPLETED, DESTROYED, REFRESH_TITLE, SHOW_NEXT, HIDE_NEXT
}
