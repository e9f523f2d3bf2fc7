/*
 * Runs the Weibo sign-in inside a WebView dialog. WebViewClientImpl checks each page start, and
 * when a redirect URL carries an access_token, didLogin stores the token and its expiry in
 * preferences, the WebView cookies are cleared and login() runs. login() checks the stored token
 * with an HTTP GET on a new thread. It then posts handleLoginResult to handler, and loginResult is
 * the state passed from the worker to that callback. handleLoginResult always dismisses the
 * dialog, but it notifies the listener only when the check returned a body.
 */
package com.zalralor.app_51082.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalralor.app_51082.R;
import com.zalralor.events.LoginEvent;
import com.zalralor.framework.AbstractLoginDialogFragment;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.helpers.Utils;

import java.util.Date;

public class WeiboLoginFragment extends AbstractLoginDialogFragment {
	public static final String TAG = WeiboLoginFragment.class.getName();
	@Override
	protected String getLoginUrl() {
		return confMan.getWeiboLoginUrl();
	}
	
	@Override
	protected void login() {
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				// This reads the token that didLogin has just saved, so login relies on
				// onPageStarted calling didLogin first.
				String url = confMan.getWeiboVerifyUrl(prefMan.getString("weibo_token"));
				loginResult = HttpClient.get().makeHttpGetRequestGetString(url);
				// Hiding the spinner and dismissing the dialog touch views, so handleLoginResult
				// is posted to handler rather than run on this worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						handleLoginResult();
					}
				});
			}
		}, Strings.build(TAG, "->", "loginWeibo()")).start();
	} 
	
	@Override
	protected void handleLoginResult() {
		super.progress.setVisibility(View.GONE);
		// A failed verification (loginResult null) drops the unverified token, so it is no login.
		if (loginResult == null) {
			prefMan.setString("weibo_token", null);
		} else if (showLoginConfirmation) {
			MoroToast.makeText(R.string.logged_in_msg, Toast.LENGTH_SHORT, 215132);
		}
		// The dialog closes on success and on failure alike; only the listener call below depends
		// on the result.
		super.dismiss();
		if (listener != null && loginResult != null) {
			LoginEvent event = new LoginEvent();
			event.state = 111;
			event.arg1 = "weibo";
			listener.loginDialogFinished(event);
		}
	}

	@Override
	protected WebViewClient getWebClient() {
		return new WebViewClientImpl();
	}
	
	private final class WebViewClientImpl extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading. That happens only for URLs on the
			// vendor host that are not the login URL. The spinner shows only for a load that goes on.
			final boolean blocked = !url.contains(getString(R.string.weibo_login_url)) && url.contains("http://vendor.example");
			progress.setVisibility(blocked ? View.GONE : View.VISIBLE);
			return blocked;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (didLogin(url)) {
				try {
					// Clearing the cookies once the token is captured means the next sign-in in a
					// WebView does not reuse this session. A failure here is only logged, and
					// login still goes ahead.
					CookieManager.getInstance().removeAllCookie();
					CookieManager.getInstance().removeSessionCookie();
				} catch (Exception e) {
					Log.e(TAG, "Unable to remove WEIBO webView cookies", e);
				}
				// When a token is found, super.onPageStarted is skipped and the verify call takes
				// over.
				login();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e(TAG, description);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler sslHandler, SslError error) {
			// Any certificate error cancels the load instead of proceeding, so the page just
			// stops.
			sslHandler.cancel();
		}
		
		public boolean didLogin(String url) {
			try {
				// The token comes back in the URL fragment, so read it as a query
				url = url.replace("#", "?");
				Uri uri = Uri.parse(url);
				String token = uri.getQueryParameter("access_token");
				String exp = uri.getQueryParameter("expires_in");
				if (!Utils.isEmpty(token)) {
					prefMan.setString("weibo_token", token);
					if (Utils.isEmpty(exp)) {
						// A missing expires_in is stored as "0" rather than left unset.
						prefMan.setString("weibo_exp", "0");
					}
					else {
						Date now = new Date();
						// expires_in is in seconds from now, so 3600 at time T ms gives T +
						// 3,600,000 ms. A non-numeric value throws, the catch below runs, and the
						// method returns false after the token has already been saved.
						long expTimestamp = now.getTime() + (Long.parseLong(exp) * 1000);
						prefMan.setString("weibo_exp", Long.toString(expTimestamp));
					}
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progress.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
