/*
 * Sends a like for the item named by controller and id with the stored Weibo token. execute()
 * checks the token and its expiry in preferences; with a usable token it sends at once, otherwise
 * it shows the Weibo login dialog with itself as listener, and a finished login of state 111 sends
 * the like. The request runs on a new thread, and only a response posts the toast and onLiked to
 * the UI thread.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.zalralor.app_51082.R;
import com.zalralor.app_51082.user.WeiboLoginFragment;
import com.zalralor.config.ConfigManager;
import com.zalralor.events.LoginEvent;
import com.zalralor.framework.AbstractLoginDialogFragment;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.PrefManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.helpers.Utils;

/**
 * Likes an item. Without a valid Weibo token it first shows the login dialog and likes once that reports a login.
 */
public class OnLikeClickListener extends MoroActionListener implements AbstractLoginDialogFragment.LoginDialogListener {
	public static final String	TAG	= OnLikeClickListener.class.getName();
	private final String		id;
	private final String		controller;
	private final Runnable		onLiked;

	public OnLikeClickListener(Activity activity, String id, String controller, Runnable onLiked) {
		super(activity);
		this.id = id;
		this.controller = controller;
		this.onLiked = onLiked;
	}

	@Override
	public void execute() {
		final PrefManager prefMan = PrefManager.get();
		// Long.parseLong throws NumberFormatException when a token is stored but weibo_exp is
		// missing or not a number.
		final String exp = prefMan.getString("weibo_exp");
		// weibo_exp is "0" for a token that never expires, else its expiry in epoch ms.
		if (!Utils.isEmpty(prefMan.getString("weibo_token"))
				&& ("0".equals(exp) || Long.parseLong(exp) > System.currentTimeMillis())) {
			sendLike();
		} else {
			final WeiboLoginFragment login = new WeiboLoginFragment();
			login.listener = this;
			// The cast requires the activity to be a FragmentActivity.
			login.show(((FragmentActivity) activity).getSupportFragmentManager(), WeiboLoginFragment.TAG);
		}
	}

	public void loginDialogFinished(LoginEvent e) {
		// Any other state leaves the like unsent.
		if (e.state == 111) {
			sendLike();
		}
	}

	private void sendLike() {
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				final String url = ConfigManager.get().getLikeUrl(controller, id, PrefManager.get().getString("weibo_token"));
				// A null result means the request failed; then nothing is shown.
				if (HttpClient.get().makeHttpGetRequestGetString(url) != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							MoroToast.makeText(activity.getString(R.string.like_sent), Toast.LENGTH_SHORT);
							if (onLiked != null) {
								onLiked.run();
							}
						}
					});
				}
			}
		}, Strings.build(TAG, "->", "sendLike()")).start();
	}
}
