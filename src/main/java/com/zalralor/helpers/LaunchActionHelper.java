/*
 * Opens a link with an ACTION_VIEW intent from the given activity, passing the title along as an
 * extra.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalralor.constants.IntentExtras;

/**
 * Opens a link in whatever app views it.
 */
public class LaunchActionHelper {
	public static final String	TAG	= LaunchActionHelper.class.getName();
	private final Activity		activity;
	private final String		link;
	private final String		title;

	public LaunchActionHelper(Activity activity, String link, String title) {
		this.activity = activity;
		this.link = link;
		this.title = title;
	}

	public void run() {
		// Uri.parse does not check the link; if no installed app handles it, startActivity throws
		// ActivityNotFoundException.
		final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		in.putExtra(IntentExtras.get("title"), title);
		activity.startActivity(in);
	}
}
