/*
 * A dialog that shows a login page in a WebView. Subclasses supply the page URL and the
 * WebViewClient that watches it, implement login and handleLoginResult, and report a LoginEvent
 * through listener. The shared config and preferences and a main-looper handler let them post
 * results from other threads.
 */
package com.zalralor.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.app_51082.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.events.LoginEvent;
import com.zalralor.helpers.PrefManager;

/**
 * A dialog holding the sign-in page; the subclass's client spots the login and reports to listener.
 */
public abstract class AbstractLoginDialogFragment extends DialogFragment {
	public static final String		TAG						= AbstractLoginDialogFragment.class.getName();
	protected final ConfigManager	confMan					= ConfigManager.get();
	protected final PrefManager		prefMan					= PrefManager.get();
	protected final Handler			handler					= new Handler(Looper.getMainLooper());
	protected String				loginResult;
	protected View					progress;
	protected boolean				showLoginConfirmation	= true;
	/**
	 * Public, and set by the host that shows the dialog.
	 */
	public LoginDialogListener		listener;

	public interface LoginDialogListener {
		void loginDialogFinished(LoginEvent e);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the fragment returns the view for the dialog to place.
		final View view = inflater.inflate(R.layout.web_container, container, false);
		progress = view.findViewById(R.id.progress_component_large);
		final WebView webView = view.findViewById(R.id.web_view);
		// The client is set before loadUrl, so the first page load already goes through it.
		webView.setWebViewClient(getWebClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// getLoginUrl is called while the view is built, so a subclass must be able to answer it
		// by then.
		webView.loadUrl(getLoginUrl());
		return view;
	}

	protected abstract String getLoginUrl();

	protected abstract void login();

	protected abstract void handleLoginResult();

	protected abstract WebViewClient getWebClient();
}
