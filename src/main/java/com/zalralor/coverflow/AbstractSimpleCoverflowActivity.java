/*
 * Holds the shared state of a coverflow screen that loads one feed. That state is the main-thread
 * handler, the config, the cover strip, title and progress views, the rows and the service URL.
 * Subclasses must call super.onCreate before configActionBar, because that is when the title is
 * read. They must also set progress before any error is posted.
 */
package com.zalralor.coverflow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.models.DataRow;
import com.zalralor.views.ProgressView;

import java.util.List;

/**
 * Base coverflow screen; reads the categoryId and title extras.
 */
public abstract class AbstractSimpleCoverflowActivity extends SherlockActivity implements OnDataReadyListener {
	public static final String	TAG		= AbstractSimpleCoverflowActivity.class.getName();
	protected final Context		context	= this;
	/**
	 * Created on the main thread with the activity, so posts from the DataAccess worker run on the
	 * main thread.
	 */
	protected final Handler		handler	= new Handler();
	protected final ConfigManager	confMan	= ConfigManager.get();
	protected CoverFlow			coverFlow;
	protected TextView			coverflowTitle;
	protected ProgressView		progress;
	protected List<DataRow>		items;
	protected String			serviceUrl;
	protected String			categoryId;
	protected String			title;

	protected final Runnable	error	= new Runnable() {
		public void run() {
			// Assumes a subclass has set progress.
			progress.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryId = getIntent().getStringExtra(IntentExtras.get("categoryId"));
		title = getIntent().getStringExtra(IntentExtras.get("title"));
	}

	protected void configActionBar() {
		// A missing title extra leaves title null.
		getSupportActionBar().setTitle(title);
	}

	/** The row key of the cover image. */
	protected abstract String getImageKey();
}
