/*
 * Lists the titles of one playlist from the "Playlist" feed, picked by the groupId extra. A tap
 * opens BrightCove when the row has a bc_video_id, otherwise GenericVideo with the row's url. The
 * feed is loaded on a DataAccess worker thread. onDataReady swaps items and posts dataReady, which
 * adds the titles on the main thread in row order. That keeps list positions equal to item
 * indexes.
 */
package com.zalralor.app_51082.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalralor.app_51082.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.framework.AbstractListActivityII;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one playlist (groupId extra). A tap plays the video in BrightCove or GenericVideo.
 */
public class Videos extends AbstractListActivityII {
	public static final String		TAG		= Videos.class.getName();
	/**
	 * Replaced wholesale in onDataReady, on the worker thread, then read on the main thread after
	 * the post.
	 */
	private List<DataRow>			items	= new ArrayList<DataRow>();
	private ArrayAdapter<String>	listAdapter;
	private View					progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		configActionBar();
		ViewBuilder.windowBackground(findViewById(R.id.window_container));
		// initBackground loads the image into window_container. BitmapManager sets it as the
		// background drawable of any view that is not an ImageView, so once it arrives it takes
		// the place of the background set just above.
		initBackground();
		progress = findViewById(R.id.progress_component_large);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// hasBackgroundImage asks getBackgroundImageUrl, so the list's background handling follows
		// the displayBackground extra.
		ViewBuilder.listView(getListView(), listAdapter, this, hasBackgroundImage(), true);
		serviceUrl = confMan.getPlaylistUrl();
		DataAccess.newInstance().getData(serviceUrl, "Playlist", this);
	}

	@Override
	protected String getBackgroundImageUrl() {
		// A missing extra counts as false, which gives null, and then no background image is
		// loaded.
		return getIntent().getBooleanExtra(IntentExtras.get("displayBackground"), false)
				? ThemeManager.get().getBackgroundUrl(R.string.K_VIDEOS_BG) : null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match items because dataReady adds one title for each row, in order.
		final DataRow row = items.get(position);
		final String videoId = row.getValue("bc_video_id");
		final Intent in;
		// A non-null bc_video_id chooses BrightCove, which gets the token and the id. Otherwise
		// only the row's url is passed.
		if (videoId != null) {
			in = new Intent(context, BrightCove.class);
			in.putExtra(IntentExtras.get("bcToken"), row.getValue("bc_token"));
			in.putExtra(IntentExtras.get("bcVideoId"), videoId);
		} else {
			in = new Intent(context, GenericVideo.class);
			in.putExtra(IntentExtras.get("url"), row.getValue("url"));
		}
		startActivity(in);
	}

	@Override
	public void onDataReady(Object data) {
		// The groupId extra selects which playlist of the model is shown.
		items = ((PlaylistModel) data).getPlaylist(getIntent().getStringExtra(IntentExtras.get("groupId")));
		handler.post(dataReady);
	}

	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}

	private Runnable dataReady = new Runnable() {
		public void run() {
			for (DataRow row : items) {
				listAdapter.add(row.getValue(R.string.K_TITLE));
			}
			progress.setVisibility(View.GONE);
		}
	};

	private Runnable error = new Runnable() {
		public void run() {
			// On error the spinner goes and the list stays empty.
			progress.setVisibility(View.GONE);
		}
	};
}
