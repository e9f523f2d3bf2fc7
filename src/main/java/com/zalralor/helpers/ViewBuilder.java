/*
 * Applies the screens' common wiring and colours to cover flows, lists and text views; each method
 * changes only the view it is given.
 */
package com.zalralor.helpers;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalralor.coverflow.CoverFlow;

/**
 * Shared set-up and look of the screens' views.
 */
public class ViewBuilder {
	public static final String TAG = ViewBuilder.class.getName();

	public static void coverFlow(CoverFlow coverFlow, SpinnerAdapter adapter, AdapterView.OnItemClickListener click,
			AdapterView.OnItemSelectedListener selected) {
		coverFlow.setAdapter(adapter);
		// Click and selection are separate listeners: selection fires as the centred cover
		// changes, click only on a tap.
		coverFlow.setOnItemClickListener(click);
		coverFlow.setOnItemSelectedListener(selected);
	}

	public static void coverFlowTitleText(TextView text) {
		text.setTextColor(Color.WHITE);
	}

	public static void windowBackground(View view) {
		view.setBackgroundColor(Color.WHITE);
	}

	/** A list over a background image gets no cache colour; hasDivider false removes the dividers. */
	public static void listView(ListView list, ListAdapter adapter, AdapterView.OnItemClickListener click,
			boolean hasBackground, boolean hasDivider) {
		list.setAdapter(adapter);
		list.setOnItemClickListener(click);
		if (hasBackground) {
			// A transparent cache colour hint stops the list from painting a solid colour over the
			// background image while it scrolls.
			list.setCacheColorHint(Color.TRANSPARENT);
		}
		if (!hasDivider) {
			// A null divider removes the line between rows.
			list.setDivider(null);
		}
	}

	public static void titleText(TextView text, String title) {
		text.setText(title);
	}

	public static View listViewRow(View row, int position) {
		return row;
	}
}
