package com.zalralor.helpers;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalralor.models.MoroMenuItem;

public class MenuHelper {
	public static final String TAG = MenuHelper.class.getName();

	/** The id of the drawable of that name. */
	public static int getResId(String drawableName) {
		return App.get().getResources().getIdentifier(drawableName, "drawable", App.get().getPackageName());
	}

	/** Adds the item, always shown in the action bar, with its icon and action view. */
	public void addMenuOption(Menu menu, final MoroMenuItem item) {
		menu.add(item.title).setIcon(item.icon).setActionView(item.view)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem menuItem) {
						item.listener.execute();
						return true;
					}
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
}
