/*
 * On each widget update, starts the service that draws the widget and, only when the config has a
 * music section, the media player service; getMediaStreamer gives the widget the running player or
 * null.
 */
package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralor.config.ConfigManager;
import com.zalralor.mediaplayer.MediaPlayerService;

/**
 * The home-screen widget; MoroWidgetUpdateService draws it.
 */
public class MoroWidgetProvider extends AppWidgetProvider {
	public static final String TAG = MoroWidgetProvider.class.getName();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// startService on an already running service just delivers another start command.
		context.startService(new Intent(context, MoroWidgetUpdateService.class));
		if (ConfigManager.get().hasSection("MusicViewController")) {
			context.startService(new Intent(context, MediaPlayerService.class));
		}
	}

	/** The running player, or null. */
	public static MediaPlayerService getMediaStreamer() {
		return MediaPlayerService.getInstance();
	}
}
