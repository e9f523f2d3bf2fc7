/*
 * Plays a playlist of streamed tracks in a service and reports to observers. togglePlay and
 * next/previous go through startStreaming, which first loads the music feed when the playlist is
 * empty, then resets the player and prepares the current url asynchronously; onPrepared starts
 * playback and a once-a-second tick reports progress, and completion moves to the next track. A
 * worker thread also probes each stream's type and Shoutcast title.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalralor.app_51082.music.MusicModel;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.models.DataRow;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Streams the music feed's tracks (row key "url") and tells the observers its state, its progress
 * while playing and network changes. getInstance() is the running service.
 */
public class MediaPlayerService extends AbstractService implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final String TAG = MediaPlayerService.class.getName();
	/**
	 * Static and copy-on-write so observers can register before the service exists and may
	 * register or unregister while a notification loop runs over them.
	 */
	private static final CopyOnWriteArrayList<MediaPlayerObserverAdapter> observers = new CopyOnWriteArrayList<MediaPlayerObserverAdapter>();
	private static MediaPlayerService instance;

	private final List<DataRow> playlist = new ArrayList<DataRow>();
	private final MediaPlayer player = new MediaPlayer();
	private MediaPlayerStates state = MediaPlayerStates.IDLE;
	private int index;
	private boolean mpegStream;
	private String shoutCastTitle = "";

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// The sticky broadcast delivered at registration carries the current state, not a
			// change, so it is skipped.
			if (!isInitialStickyBroadcast()) {
				final boolean up = isNetworkUp();
				for (MediaPlayerObserverAdapter o : observers) {
					o.handleNetworkStateChanged(up);
				}
			}
		}
	};

	private final Runnable progressTick = new Runnable() {
		public void run() {
			if (isPlaying()) {
				for (MediaPlayerObserverAdapter o : observers) {
					o.handleProgressChanged(getProgress(), getElapsedTime());
				}
				// Reschedules itself only while playing; pausing or stopping ends the loop at the
				// next tick.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static MediaPlayerService getInstance() {
		return instance;
	}

	public static void registerObserver(MediaPlayerObserverAdapter o) {
		observers.addIfAbsent(o);
	}

	public static void unRegisterObserver(MediaPlayerObserverAdapter o) {
		observers.remove(o);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Observers that were waiting for the player (the widget) learn that it is up and idle.
		setState(MediaPlayerStates.IDLE);
	}

	@Override
	public void onDestroy() {
		setState(MediaPlayerStates.DESTROYED);
		// Removing the tick first stops it from touching the player after release.
		handler.removeCallbacks(progressTick);
		unregisterReceiver(networkReceiver);
		player.release();
		instance = null;
		super.onDestroy();
	}

	private void setState(MediaPlayerStates s) {
		state = s;
		notifyState(s);
	}

	private void notifyState(MediaPlayerStates s) {
		for (MediaPlayerObserverAdapter o : observers) {
			o.handleStateChanged(s);
		}
	}

	public boolean isNetworkUp() {
		final NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isPlaying() {
		return state == MediaPlayerStates.PLAYING;
	}

	public MediaPlayerStates getPlayerState() {
		return state;
	}

	/** The current track; an empty row before the feed is loaded. */
	public DataRow getCurrentPlayingItem() {
		return playlist.isEmpty() ? new DataRow() : playlist.get(index);
	}

	public int getPlaylistCount() {
		return playlist.size();
	}

	public boolean getMpegStream() {
		return mpegStream;
	}

	/** The title a Shoutcast stream announced, or "". */
	public String getShoutCastSongTitle() {
		return shoutCastTitle;
	}

	/** Percent played; 0 for a stream without a duration (asked only where MediaPlayer knows one). */
	public int getProgress() {
		// Duration is asked only while playing or paused, when the player is prepared; a
		// non-positive duration, as for a live stream, gives 0.
		final int duration = isPlaying() || state == MediaPlayerStates.PAUSED ? player.getDuration() : 0;
		// Multiplying as a long avoids overflow: 90000 ms played of 180000 ms gives 9000000 /
		// 180000 = 50.
		return duration > 0 ? (int) (player.getCurrentPosition() * 100L / duration) : 0;
	}

	public String getElapsedTime() {
		final int seconds = player.getCurrentPosition() / 1000;
		// Example: 125000 ms gives 125 s, shown as 2:05; Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Pauses when playing, resumes when paused, and from any other state starts the current track
	 * anew.
	 */
	public void togglePlay() {
		if (isPlaying()) {
			pause();
		} else if (state == MediaPlayerStates.PAUSED) {
			resume();
		} else {
			startStreaming();
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	public void resume() {
		// Also reached from onPrepared for each new track; startService on a running service only
		// delivers another start command.
		player.start();
		setState(MediaPlayerStates.PLAYING);
		startService(new Intent(this, MediaPlayerNotificationService.class));
		// Removing before posting keeps a single tick loop even when resume runs twice.
		handler.removeCallbacks(progressTick);
		handler.post(progressTick);
	}

	public void playNextItem() {
		// Not wrapped here; startStreaming wraps it, or a feed load resets it to 0.
		index++;
		startStreaming();
	}

	public void playPrevItem() {
		index--;
		startStreaming();
	}

	/** Prepares the current track; with an empty playlist the music feed is loaded first. */
	public void startStreaming() {
		setState(MediaPlayerStates.LOADING);
		if (playlist.isEmpty()) {
			// Returns at once; musicListener fills the playlist and calls startStreaming again.
			DataAccess.newInstance().getData(confMan.getMusicUrl(), "Music", musicListener);
			return;
		}
		// Wraps a one-step overrun either way: with 3 tracks, -1 becomes (-1+3)%3 = 2 and 3
		// becomes 6%3 = 0.
		index = (index + playlist.size()) % playlist.size();
		final String url = getCurrentPlayingItem().getValue("url");
		mpegStream = false;
		shoutCastTitle = "";
		player.reset();
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, url, e);
			setState(MediaPlayerStates.IDLE);
			return;
		}
		readStreamInfo(url);
	}

	public void onPrepared(MediaPlayer mp) {
		resume();
	}

	public void onCompletion(MediaPlayer mp) {
		setState(MediaPlayerStates.COMPLETED);
		playNextItem();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MediaPlayer error " + what);
		setState(MediaPlayerStates.IDLE);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private final OnDataReadyAdapter musicListener = new OnDataReadyAdapter() {
		@Override
		public void onDataReady(final Object data) {
			// Posted to the handler so the playlist and state change on the service's thread, not
			// on the one that delivered the data.
			handler.post(new Runnable() {
				public void run() {
					playlist.addAll(((MusicModel) data).getData());
					index = 0;
					// SHOW_NEXT or HIDE_NEXT tells observers whether a next button is useful: with
					// one track it would replay the same one.
					notifyState(playlist.size() > 1 ? MediaPlayerStates.SHOW_NEXT : MediaPlayerStates.HIDE_NEXT);
					if (playlist.isEmpty()) {
						setState(MediaPlayerStates.IDLE);
					} else {
						startStreaming();
					}
				}
			});
		}

		@Override
		public void onDataError(Exception e) {
			Log.e(TAG, "Music feed", e);
			handler.post(new Runnable() {
				public void run() {
					setState(MediaPlayerStates.IDLE);
				}
			});
		}
	};

	/**
	 * Asks the stream on a worker whether it is MPEG audio and, when it is a Shoutcast stream
	 * (icy-metaint), reads the StreamTitle of its first metadata block.
	 */
	private void readStreamInfo(final String url) {
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				try {
					final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Icy-MetaData: 1 asks a Shoutcast server to interleave metadata; icy-metaint
					// then gives the audio bytes between blocks, 0 when absent.
					conn.setRequestProperty("Icy-MetaData", "1");
					final int metaInt = conn.getHeaderFieldInt("icy-metaint", 0);
					final boolean mpeg = "audio/mpeg".equals(conn.getContentType());
					String title = "";
					if (metaInt > 0) {
						final DataInputStream in = new DataInputStream(conn.getInputStream());
						// Skips the first run of audio bytes to reach the first metadata block.
						in.readFully(new byte[metaInt]);
						// The length byte counts 16-byte units: a byte of 2 means 32 bytes of
						// metadata.
						final byte[] meta = new byte[in.read() * 16];
						in.readFully(meta);
						final Matcher m = Pattern.compile("StreamTitle='(.*?)';").matcher(new String(meta, "UTF-8"));
						if (m.find()) {
							title = m.group(1);
						}
					}
					conn.disconnect();
					final String streamTitle = title;
					handler.post(new Runnable() {
						public void run() {
							// Applied only if the same track is still current, so a slow probe for
							// an earlier track cannot overwrite the new one's info.
							if (url.equals(getCurrentPlayingItem().getValue("url"))) {
								mpegStream = mpeg;
								shoutCastTitle = streamTitle;
								if (!streamTitle.isEmpty()) {
									notifyState(MediaPlayerStates.REFRESH_TITLE);
								}
							}
						}
					});
				} catch (IOException e) {
					Log.e(TAG, url, e);
				}
			}
		}, TAG).start();
	}
}
