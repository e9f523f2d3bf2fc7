/*
 * Plays one Brightcove video full screen. onCreate reads the token and video id from the launch
 * extras, shows the spinner and asks the Catalog for the video asynchronously. A video without an
 * error property is added to the view, and playback starts when the player emits didSetVideo. A
 * video error or a lookup error goes to error(), which shows a toast and closes the activity. The
 * MediaController is attached straight away, whatever the lookup returns.
 */
package com.zalralor.app_51082.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;
import com.zalralor.app_51082.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractActivityII;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Utils;

public class BrightCove extends AbstractActivityII {
	public static final String TAG = BrightCove.class.getName();
	private String bcToken;
	private String bcVideoId;
	private RelativeLayout progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brightcove);
		configActionBar(context.getString(R.string.photocards));
		super.hideActionBar();
		
		bcToken = extras.getString(IntentExtras.get("bcToken"));
		bcVideoId = extras.getString(IntentExtras.get("bcVideoId"));
		progress = (RelativeLayout)findViewById(R.id.progress_component_large);
		progress.setVisibility(View.VISIBLE);
		
		final BrightcoveVideoView videoView = (BrightcoveVideoView)findViewById(R.id.video_view);
        Catalog catalog = new Catalog(bcToken);
        catalog.findVideoByID(bcVideoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
            	String errorMsg = video.getStringProperty("error");

    			if ( Utils.isEmpty(errorMsg)) {
    				videoView.add(video);
    				// once removes the listener after the first didSetVideo, so hiding the spinner
    				// and starting playback happen a single time. start waits for this signal
    				// instead of following add directly.
    				videoView.getEventEmitter().once("didSetVideo", new EventListener() {
    					@Override
    					public void processEvent(Event event) {
    						progress.setVisibility(View.GONE);
    						videoView.start();
    					}
    				});
    			} else {
    				error(errorMsg);
    			}
            }

            @Override
            public void onError(String errorMsg) {
            	error(errorMsg);
            }
        });
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        controller.setMediaPlayer(videoView);
        controller.setAnchorView(videoView);
	}

	/**
	 * The catalog's message is shown when it is non-empty; otherwise the generic cannot-play text
	 * is used. Either way the spinner is hidden and the activity finishes, which returns the user
	 * to the previous screen.
	 */
	private void error(String error) {
		String msg = getString(R.string.error_cannot_play_video);
		progress.setVisibility(View.GONE);
		if (!Utils.isEmpty(error))
			msg = error;
		MoroToast.makeText(msg, Toast.LENGTH_SHORT);
		finish();
	}
}
