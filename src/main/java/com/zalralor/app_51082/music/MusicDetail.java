/*
 * Shows the song and artist taken from the launching intent and starts MediaPlayerService. The
 * play button asks a MediaPlayerHelper, made with the screen, to toggle playback.
 */
package com.zalralor.app_51082.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_51082.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractActivityII;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.mediaplayer.MediaPlayerService;

/**
 * The song and artist of the extras, and a play/pause control for the music player.
 */
public class MusicDetail extends AbstractActivityII {
	public static final String TAG = MusicDetail.class.getName();
	private final MediaPlayerHelper mediaPlayerHelper = new MediaPlayerHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_detail);
		// This runs on every creation of the screen. Starting a service that is already running
		// does not make a second instance; Android just delivers the start to it again.
		startService(new Intent(context, MediaPlayerService.class));
		((TextView) findViewById(R.id.track)).setText(getIntent().getStringExtra(IntentExtras.get("song")));
		((TextView) findViewById(R.id.artist)).setText(getIntent().getStringExtra(IntentExtras.get("artist")));
		findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The toggle goes through the helper, not straight to the service started above.
				mediaPlayerHelper.togglePlay();
			}
		});
	}
}
