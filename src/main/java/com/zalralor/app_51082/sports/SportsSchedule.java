/*
 * Shows the season schedule page in the inherited web view, posting webViewReady when it finishes,
 * and turns taps on game links into a game detail screen.
 */
package com.zalralor.app_51082.sports;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractWebContainer;

public class SportsSchedule extends AbstractWebContainer {
	public static final String	TAG	= SportsSchedule.class.getName();


	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is cancelled. A URL containing "game-" opens SportsGameDetail
				// with the text after its last "game-" as the id, so a URL ending "/game-1234"
				// gives "1234".
				if (url.contains("game-")) {
					final String scheduleTag = "game-";
					final int tagIndex = url.lastIndexOf(scheduleTag);
					// The result is written to the inherited id field, not a local.
					id = url.substring(tagIndex + scheduleTag.length(), url.length());
					final Intent in = new Intent(context, SportsGameDetail.class);
					if (id != null) {
						in.putExtra(IntentExtras.get("id"), id);
					}
					in.putExtra(IntentExtras.get("title"), title);
					startActivity(in);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				handler.post(webViewReady);
			}
		};
	}


	@Override
	protected void loadWebView() {
		serviceUrl = confMan.getSportsScheduleUrl();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(serviceUrl);
	}
}
