package com.zalralor.coverflow;

import android.app.Activity;

import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.framework.AbstractListAdapter;

/**
 * Item ids are positions: the coverflow screen reads its row by the selected item id. Covers are
 * fitted into CoverFlow.DEFAULT_SIZE.
 */
public abstract class AbstractCoverFlowAdapter extends AbstractListAdapter {
	public static final String	TAG		= AbstractCoverFlowAdapter.class.getName();
	protected final int			fitInX	= CoverFlow.DEFAULT_SIZE.x;
	protected final int			fitInY	= CoverFlow.DEFAULT_SIZE.y;

	public AbstractCoverFlowAdapter(Activity activity) {
		super(activity);
		bitmapMgr = new BitmapManager(getClass().getSimpleName());
	}
}
