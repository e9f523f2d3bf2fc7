/*
 * Gives list screens a main-thread handler for results delivered on the DataAccess worker, the
 * shared config and serviceUrl. A subclass turns the background on by overriding
 * getBackgroundImageUrl. A non-null URL makes hasBackgroundImage true and is what initBackground
 * loads.
 */
package com.zalralor.framework;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.zalralor.app_51082.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.Utils;

/**
 * Base list screen on R.layout.list: title, optional background image and the ad banner.
 */
public abstract class AbstractListActivityII extends SherlockListActivity implements AdapterView.OnItemClickListener, OnDataReadyListener {
	public static final String	TAG		= AbstractListActivityII.class.getName();
	protected final Context		context	= this;
	/**
	 * Made on the main thread with the activity, so posted runnables run there.
	 */
	protected final Handler		handler	= new Handler();
	protected final ConfigManager	confMan	= ConfigManager.get();
	protected String			serviceUrl;
	private View				adView;

	protected void configActionBar() {
		final String title = getIntent().getStringExtra(IntentExtras.get("title"));
		// A missing or empty title extra falls back to the app name.
		getSupportActionBar().setTitle(Utils.isEmpty(title) ? getString(R.string.app_name) : title);
	}

	protected void initBackground() {
		if (hasBackgroundImage()) {
			// Loaded on a worker thread and set as window_container's background once it arrives.
			new BitmapManager(TAG).loadBitmap(new BitmapManager.Parameters(getBackgroundImageUrl(), findViewById(R.id.window_container)));
		}
	}

	protected boolean hasBackgroundImage() {
		return getBackgroundImageUrl() != null;
	}

	protected String getBackgroundImageUrl() {
		return null;
	}

	// The ad network is not rebuilt: a plain placeholder banner in R.layout.list stands in for the ad.
	protected void initAdNetwork() {
		// Must run before requestAd, which would otherwise find adView null.
		adView = findViewById(R.id.ad_banner);
	}

	protected void requestAd() {
		adView.setVisibility(View.VISIBLE);
	}
}
