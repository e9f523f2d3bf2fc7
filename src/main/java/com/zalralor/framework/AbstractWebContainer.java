/*
 * Shows one web page in an activity: onCreate reads the id and title extras, sets the action bar
 * title and inflates the layout, then asks the subclass for a WebViewClient and to load the page.
 * The client posts webViewReady, which hides the large spinner, so progress must be found before
 * loadWebView runs.
 */
package com.zalralor.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalralor.app_51082.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.MenuHelper;

/**
 * A screen showing one web page; subclasses give the client and load the page, the client posts webViewReady.
 */
public abstract class AbstractWebContainer extends SherlockFragmentActivity {
	public static final String	TAG			= AbstractWebContainer.class.getName();
	protected final Context		context		= this;
	protected final Handler		handler		= new Handler();
	protected final ConfigManager	confMan		= ConfigManager.get();
	protected final MenuHelper	menuHelper	= new MenuHelper();
	protected Bundle			extras;
	protected String			id;
	protected String			title;
	protected String			serviceUrl;
	protected WebView			webView;
	private View				progress;

	protected final Runnable	webViewReady	= new Runnable() {
		public void run() {
			progress.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null for an intent without extras, and the next line would then
		// throw, so callers must pass id and title.
		extras = getIntent().getExtras();
		id = extras.getString(IntentExtras.get("id"));
		title = extras.getString(IntentExtras.get("title"));
		getSupportActionBar().setTitle(title);
		setContentView(R.layout.web_container);
		progress = findViewById(R.id.progress_component_large);
		webView = (WebView) findViewById(R.id.web_view);
		// The client is attached before loadWebView so the first page load already reaches it.
		webView.setWebViewClient(createWebViewClient());
		loadWebView();
	}

	protected abstract WebViewClient createWebViewClient();

	protected abstract void loadWebView();
}
