/*
 * A relative layout whose constructor adds a centred indeterminate ProgressBar as its first child,
 * before anything else is added.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A loading view: its own ProgressBar, centred.
 */
public class ProgressView extends RelativeLayout {
	public static final String TAG = ProgressView.class.getName();

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in this layout whatever size it has.
		params.addRule(CENTER_IN_PARENT);
		addView(new ProgressBar(context), params);
	}
}
