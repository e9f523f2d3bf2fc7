// Stand-in for the Brightcove SDK's video view: a VideoView that plays the video's "url".
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class BrightcoveVideoView extends VideoView {
	private final EventEmitter eventEmitter = new EventEmitter();

	public BrightcoveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the video and emits "didSetVideo" from the main looper, after the caller returns. */
	public void add(Video video) {
		setVideoURI(Uri.parse(video.getStringProperty("url")));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				eventEmitter.emit("didSetVideo");
			}
		});
	}

	public EventEmitter getEventEmitter() {
		return eventEmitter;
	}
}
