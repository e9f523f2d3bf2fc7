package com.zalralor.models;

import android.view.View;

import com.zalralor.useractions.MoroActionListener;

/**
 * An action bar item: its title, icon, the action it runs and an optional view.
 */
public class MoroMenuItem {
	public final String				title;
	public final int				icon;
	public final MoroActionListener	listener;
	public View						view;

	public MoroMenuItem(String title, int icon, MoroActionListener listener) {
		this.title = title;
		this.icon = icon;
		this.listener = listener;
	}

	public void setView(View view) {
		this.view = view;
	}
}
