// Stand-in for the Brightcove SDK catalog: reads <id>.properties from the address the "brightcove.catalog" setting gives.
package com.brightcove.player.media;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.Video;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class Catalog {
	public static final String TAG = Catalog.class.getName();

	public Catalog(String token) {
	}

	/** Looks the video up on a worker thread and answers on the main thread. */
	public void findVideoByID(final String id, final VideoListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Properties props = new Properties();
				String error = null;
				try {
					final InputStream in = new URL(System.getProperty("brightcove.catalog", "http://localhost:8951/brightcove/") + id + ".properties").openStream();
					props.load(in);
					in.close();
				} catch (Exception e) {
					error = e.toString();
				}
				final String msg = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							listener.onVideo(new Video(props));
						} else {
							listener.onError(msg);
						}
					}
				});
			}
		}, TAG).start();
	}
}
