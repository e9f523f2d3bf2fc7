/*
 * Shows a game's detail page for the inherited id with JavaScript enabled, posting webViewReady
 * when a page finishes. Unlike the other screens here, its links navigate normally inside the web
 * view.
 */
package com.zalralor.app_51082.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.framework.AbstractWebContainer;

public class SportsGameDetail extends AbstractWebContainer {
	public static final String    TAG = SportsGameDetail.class.getName();

	
	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				handler.post(webViewReady);
			}
		};
	}
	
	
	@Override
	protected void loadWebView() {
		serviceUrl = confMan.getSportsGameDetailUrl(id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(serviceUrl);
	}

}
