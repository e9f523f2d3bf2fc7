package com.zalralor.framework;

import android.content.Context;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.zalralor.config.ConfigManager;
import com.zalralor.events.OnDataReadyListener;

/**
 * Base screen that loads one feed; DataAccess answers on its worker thread, so subclasses post to handler.
 */
public abstract class AbstractActivity extends SherlockActivity implements OnDataReadyListener {
	public static final String	TAG		= AbstractActivity.class.getName();
	protected final Context		context	= this;
	protected final Handler		handler	= new Handler();
	protected final ConfigManager	confMan	= ConfigManager.get();
	protected String			serviceUrl;
}
