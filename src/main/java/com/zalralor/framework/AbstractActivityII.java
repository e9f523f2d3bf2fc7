/*
 * Base detail screen: it keeps the activity as context and the extras of the launching intent, and
 * it can title or hide the action bar.
 */
package com.zalralor.framework;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public abstract class AbstractActivityII extends SherlockActivity {
	public static final String	TAG		= AbstractActivityII.class.getName();
	protected final Context		context	= this;
	protected Bundle			extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the intent has no extras. Subclasses read extras only after
		// super.onCreate.
		extras = getIntent().getExtras();
	}

	protected void configActionBar(String title) {
		getSupportActionBar().setTitle(title);
	}

	protected void hideActionBar() {
		getSupportActionBar().hide();
	}
}
