/*
 * Base for user actions that can be bound as a view click listener or called directly through
 * execute(); onClick ignores which view was clicked.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

/**
 * A user action; a click runs execute().
 */
public abstract class MoroActionListener implements View.OnClickListener {
	public static final String	TAG	= MoroActionListener.class.getName();
	protected final Activity	activity;

	public MoroActionListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		execute();
	}

	public abstract void execute();
}
