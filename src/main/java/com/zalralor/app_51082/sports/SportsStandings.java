/*
 * Shows the standings page in the inherited web view with JavaScript enabled. It blocks every
 * navigation the page starts and posts webViewReady to the handler when a page finishes loading.
 */
package com.zalralor.app_51082.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.framework.AbstractWebContainer;

public class SportsStandings extends AbstractWebContainer {
    public static final String    TAG = SportsStandings.class.getName();

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the load, so links in the standings page do nothing.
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
        serviceUrl = confMan.getSportsStandingsUrl();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(serviceUrl);
    }
}
