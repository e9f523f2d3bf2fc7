/*
 * Lists the app's sections, as read from the settings, and opens a section's screen on tap. The
 * section rows are kept, and the titles shown are taken from them in the same order. A list
 * position therefore indexes both the row and its title.
 */
package com.zalralor.app_51082.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the settings' sections; a tap opens the section's screen.
 */
public class Home extends SherlockListActivity {
	public static final String	TAG	= Home.class.getName();
	private List<DataRow>		sections;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sections = ConfigManager.get().getData();
		final List<String> titles = new ArrayList<String>();
		// Titles are added in the order of the section rows, so position N in the list is
		// sections.get(N).
		for (DataRow row : sections) {
			titles.add(row.getValue("title"));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final DataRow row = sections.get(position);
		try {
			// The class name is the app package name, a dot, and the section value passed through
			// Utils.prependSubPkgName. The title and categoryId of the section go along as extras.
			final Intent in = new Intent(this, Class.forName(Strings.build(getPackageName(), ".",
					Utils.prependSubPkgName(row.getValue("section")))));
			in.putExtra(IntentExtras.get("title"), row.getValue("title"));
			in.putExtra(IntentExtras.get("categoryId"), row.getValue("categoryId"));
			startActivity(in);
		} catch (ClassNotFoundException e) {
			// An unknown class is only logged, and the tap then opens nothing.
			Log.e(TAG, "No screen for section", e);
		}
	}
}
