/*
 * Loads the recent activity feed on a DataAccess worker thread. The result arrives in onDataReady,
 * which appends the "users" rows and then the "official" rows to items. It then posts dataReady,
 * which fills the adapter on the main thread and hides the spinner. A load error only hides the
 * spinner and leaves the list empty.
 */
package com.zalralor.app_51082.recentactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalralor.app_51082.R;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.framework.AbstractListActivityII;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent activity feed, user rows then official ones, each as "name: text".
 */
public class RecentActivity extends AbstractListActivityII {
	public static final String		TAG		= RecentActivity.class.getName();
	/**
	 * Written on the worker thread in onDataReady and read on the main thread after the post. Rows
	 * are appended, never replaced.
	 */
	private final List<DataRow>		items	= new ArrayList<DataRow>();
	private ArrayAdapter<String>	listAdapter;
	private View					progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		configActionBar();
		progress = findViewById(R.id.progress_component_large);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ViewBuilder.listView(getListView(), listAdapter, this, false, true);
		// Built from the settings path "recent_activity".
		serviceUrl = confMan.getRecentActivityUrl();
		DataAccess.newInstance().getData(serviceUrl, "RecentActivity", this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onDataReady(Object data) {
		final RecentActivityModel model = (RecentActivityModel) data;
		// Both lists are always present: the model stores one for each key, and a list is empty
		// when the feed lacks it. The users come first.
		items.addAll(model.getRecentActivity("users"));
		items.addAll(model.getRecentActivity("official"));
		// The callback runs on the DataAccess worker thread, and adapter and view changes must
		// happen on the main thread.
		handler.post(dataReady);
	}

	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}

	private Runnable dataReady = new Runnable() {
		public void run() {
			for (DataRow row : items) {
				// Example: a row whose name is "Ann" and whose message is "Hi" becomes "Ann: Hi".
				listAdapter.add(Strings.build(row.getValue(R.string.K_NAME), ": ", text(row)));
			}
			progress.setVisibility(View.GONE);
		}
	};

	/** The row's message, detail or title text, else its summary (rows carry one of them). */
	private static String text(DataRow row) {
		// The first non-empty value wins, in the order message, detail, title. For example, an
		// empty message and a detail of "x" gives "x".
		for (int key : new int[] {R.string.K_MESSAGE, R.string.K_DETAIL_TEXT, R.string.K_TITLE_TEXT}) {
			if (!Utils.isEmpty(row.getValue(key))) {
				return row.getValue(key);
			}
		}
		// Summary is reached only when all three are empty.
		return row.getValue(R.string.K_SUMMARY);
	}

	private Runnable error = new Runnable() {
		public void run() {
			progress.setVisibility(View.GONE);
		}
	};
}
