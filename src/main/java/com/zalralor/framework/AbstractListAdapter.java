/*
 * Base adapter over a list of rows. It returns rows by position and uses the position as the item
 * id. setItems swaps the list and refreshes attached views. Subclasses provide getView and may set
 * bitmapMgr.
 */
package com.zalralor.framework;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter extends BaseAdapter {
	public static final String		TAG		= AbstractListAdapter.class.getName();
	protected final Activity		activity;
	protected final LayoutInflater	mInflater;
	protected BitmapManager			bitmapMgr;
	protected List<DataRow>			items	= new ArrayList<DataRow>();
	protected boolean				listHasBackground;

	public AbstractListAdapter(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public void setItems(List<DataRow> items) {
		// The caller's list itself is kept, not a copy.
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListHasBackground(boolean listHasBackground) {
		this.listHasBackground = listHasBackground;
	}

	/** Drops the rows when the screen goes away. */
	public void destroy() {
		// getCount returns 0 afterwards.
		items = new ArrayList<DataRow>();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so id N reads items.get(N).
		return position;
	}
}
