package com.zalralor.dataaccess;

import com.zalralor.app_51082.music.MusicModel;
import com.zalralor.app_51082.recentactivity.RecentActivityModel;
import com.zalralor.app_51082.sports.AthleteModel;
import com.zalralor.app_51082.videos.LivestreamModel;
import com.zalralor.app_51082.videos.PlaylistModel;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;

/**
 * Loads a feed into its model on a worker thread and hands the result to the listener on that
 * thread.
 */
public class DataAccess {
	public static final String	TAG	= DataAccess.class.getName();

	public static DataAccess newInstance() {
		return new DataAccess();
	}

	public void getData(final String url, final String type, final OnDataReadyListener listener) {
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				final Object model;
				try {
					model = load(url, type);
				} catch (Exception e) {
					listener.onDataError(e);
					return;
				}
				listener.onDataReady(model);
			}
		}, Strings.build(TAG, "->", type)).start();
	}

	/** Feeds are never cached, so this is getData; tag is the caller's own and not used. */
	public void getFreshData(String url, String type, OnDataReadyListener listener, Object tag) {
		getData(url, type, listener);
	}

	private Object load(String url, String type) throws Exception {
		if ("Roster".equals(type)) {
			return new AthleteModel(url);
		} else if ("Livestream".equals(type)) {
			return new LivestreamModel(url);
		} else if ("Playlist".equals(type)) {
			return new PlaylistModel(url);
		} else if ("RecentActivity".equals(type)) {
			return new RecentActivityModel(url);
		} else if ("Music".equals(type)) {
			return new MusicModel(url);
		}
		throw new IllegalArgumentException(type);
	}
}
