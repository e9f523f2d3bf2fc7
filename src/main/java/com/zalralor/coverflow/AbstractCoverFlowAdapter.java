package com.zalralor.coverflow;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Item ids are positions: the coverflow screen reads its row by the selected item id.
 */
public abstract class AbstractCoverFlowAdapter extends BaseAdapter {
	public static final String		TAG			= AbstractCoverFlowAdapter.class.getName();
	protected final Activity		activity;
	protected final BitmapManager	bitmapMgr	= new BitmapManager(getClass().getSimpleName());
	protected final int				fitInX		= CoverFlow.DEFAULT_SIZE.x;
	protected final int				fitInY		= CoverFlow.DEFAULT_SIZE.y;
	protected List<DataRow>			items		= new ArrayList<DataRow>();

	public AbstractCoverFlowAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(List<DataRow> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
