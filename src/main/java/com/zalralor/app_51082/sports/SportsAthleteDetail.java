/*
 * Shows a player's profile page in the inherited web view and adds a like action to the options
 * menu. loadWebView loads the profile URL for the inherited id with JavaScript enabled. The web
 * client blocks every navigation from the page and posts webViewReady when a page finishes.
 */
package com.zalralor.app_51082.sports;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.zalralor.app_51082.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractWebContainer;
import com.zalralor.helpers.LikeActionHelper;
import com.zalralor.helpers.MenuHelper;
import com.zalralor.models.MoroMenuItem;
import com.zalralor.useractions.OnLikeClickListener;

public class SportsAthleteDetail extends AbstractWebContainer {
	public static final String			TAG	= SportsAthleteDetail.class.getName();

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The player id comes from the "id" extra that Roster.showPreview sets.
		final String playerId = extras.getString(IntentExtras.get("id"));
		// Clearing first means rebuilding the menu never duplicates the like item.
		menu.clear();
		final String controller = "MRSPlayerViewController";
		// The same listener backs both the menu item and the like helper's custom view.
		final OnLikeClickListener likeListener = new OnLikeClickListener(this, playerId, controller, null);
		final MoroMenuItem moroMenuItem = new MoroMenuItem(getString(R.string.like), MenuHelper.getResId("ab_like_icon"), likeListener);
		final LikeActionHelper likeActionHelper = new LikeActionHelper(this, playerId, controller, likeListener);
		moroMenuItem.setView(likeActionHelper.getView());
		menuHelper.addMenuOption(menu, moroMenuItem);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the web view loading any link tapped in the profile.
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
		serviceUrl =  confMan.getAthleteProfileUrl(id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(serviceUrl);
	}
}
