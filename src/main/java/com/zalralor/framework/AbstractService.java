/*
 * Shared base for started services: each gets itself as context, the config and preference
 * singletons, and a handler bound to the thread that builds it.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.PrefManager;

/**
 * Base of the app's started services.
 */
public abstract class AbstractService extends Service {
	public static final String	TAG		= AbstractService.class.getName();
	protected final Context		context	= this;
	protected ConfigManager		confMan	= ConfigManager.get();
	protected final PrefManager	prefMan	= PrefManager.get();
	protected final Handler		handler	= new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
