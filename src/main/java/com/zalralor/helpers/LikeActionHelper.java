/*
 * Builds the action bar's like button as a text view with the like label and icon on its left, and
 * hands taps to the given listener.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalralor.app_51082.R;
import com.zalralor.useractions.OnLikeClickListener;

/**
 * The like button of the action bar; a tap runs the listener.
 */
public class LikeActionHelper {
	public static final String			TAG	= LikeActionHelper.class.getName();
	private final Activity				activity;
	private final OnLikeClickListener	listener;

	public LikeActionHelper(Activity activity, String id, String controller, OnLikeClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public View getView() {
		final TextView view = new TextView(activity);
		view.setText(R.string.like);
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ab_like_icon, 0, 0, 0);
		// OnLikeClickListener is a View.OnClickListener, so a tap calls its execute().
		view.setOnClickListener(listener);
		return view;
	}
}
