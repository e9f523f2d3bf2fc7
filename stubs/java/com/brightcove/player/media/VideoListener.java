// Stand-in for the Brightcove SDK's catalog listener.
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public interface VideoListener {
	void onVideo(Video video);

	void onError(String error);
}
