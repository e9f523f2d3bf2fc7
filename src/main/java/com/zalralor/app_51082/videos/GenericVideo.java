/*
 * Plays the video at the url launch extra in a stock VideoView with media controls. For Vimeo
 * links, onCreate first replaces the url with the stream address taken from the player's config
 * JSON. That config is fetched synchronously on the thread running onCreate, and any other url is
 * played as given. The spinner hides and playback starts only once the player reports it is
 * prepared.
 */
package com.zalralor.app_51082.videos;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalralor.app_51082.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractActivityII;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class GenericVideo extends AbstractActivityII {
	private String bcToken;
	private String bcVideoId;
	private RelativeLayout progress;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_video);
		configActionBar(context.getString(R.string.photocards));
		super.hideActionBar();


		url = extras.getString(IntentExtras.get("url"));
		progress = (RelativeLayout)findViewById(R.id.progress_component_large);
		progress.setVisibility(View.VISIBLE);

		final VideoView videoView = (VideoView)findViewById(R.id.generic_video_view);
		System.out.println("ANR:: Gen Vid url: " + url);

		/* For vimeo links, fetch the player config and take the
		 * actual video url from it.
		 */
		if(url.contains("vimeo.com")) {
			// The video id is the last path segment, so '.../video/12345' gives '12345'. A
			// trailing slash does no harm, because split drops trailing empty strings.
			String[] pUrl = url.split("/");
			url = "https://player.vimeo.com/video/" + pUrl[pUrl.length-1] + "/config";

			/* Permit the config request below on the main thread.
			 */
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			URL configUrl;
			try {
				configUrl = new URL(url);
				try {
					URLConnection urlConnection = configUrl.openConnection();
					InputStream input = new BufferedInputStream(urlConnection.getInputStream());
					// This takes the text between the first "url":" marker and the next
					// quote-comma, which is the first url value in the JSON. For example,
					// {"url":"A","w":1} yields A.
					url = IOUtils.toString(input).split("\"url\":\"")[1].split("\",")[0];
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		videoView.setVideoURI(Uri.parse(url));
		MediaController controller = new MediaController(this);
		videoView.setMediaController(controller);
		controller.setMediaPlayer(videoView);
		controller.setAnchorView(videoView);
		videoView.requestFocus();
		// Preparation runs asynchronously, so setting this listener after setVideoURI still
		// catches the prepared event.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				progress.setVisibility(View.GONE);
				videoView.start();
			}
		});
	}

	private void error(String error) {
		String msg = getString(R.string.error_cannot_play_video);
		progress.setVisibility(View.GONE);
		if (!Utils.isEmpty(error))msg = error;
		MoroToast.makeText(msg, Toast.LENGTH_SHORT);
		finish();
	}
}
