/*
 * Lists video playlists, one row each, and opens Videos for the one tapped. onCreate sets up the
 * list, adapter and ads, then requests the playlist data. onDataReady copies
 * PlaylistModel.getPlaylistGroups into items and posts playlistReady, which gives the rows to the
 * adapter, hides the spinner and requests an ad. onDataError only hides the spinner. items is
 * shared by the data callback, the adapter and onItemClick.
 */
package com.zalralor.app_51082.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalralor.app_51082.R;
import com.zalralor.config.ThemeManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.framework.AbstractListActivityII;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

public class Playlist extends AbstractListActivityII {
	public static final String TAG = Playlist.class.getName();
	
    private List<DataRow> items = new ArrayList<DataRow>();
    private PlaylistListAdapter listAdapter;
    private RelativeLayout progress;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        configActionBar();
        ViewBuilder.windowBackground(findViewById(R.id.window_container));
        super.initBackground();
        this.progress = (RelativeLayout)findViewById(R.id.progress_component_large);
        initAdNetwork();
        
        listAdapter = new PlaylistListAdapter(this);
        listAdapter.setListHasBackground(hasBackgroundImage());
    	ViewBuilder.listView(getListView(), listAdapter, this, hasBackgroundImage(), false);

        getPlaylist();
    }

    private void getPlaylist(){
    	progress.setVisibility(View.VISIBLE);
    	serviceUrl = confMan.getPlaylistUrl();
    	DataAccess.newInstance().getData(serviceUrl, Playlist.class.getSimpleName(), this);
    }
    
	@Override
	protected String getBackgroundImageUrl() {
		return ThemeManager.get().getBackgroundUrl(R.string.K_VIDEOS_BG);
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(context, Videos.class);
        // position indexes items, the same list given to the adapter, so the two must stay
        // aligned. Each row is the first row of its playlist, and its id and title stand for the
        // whole playlist.
        final DataRow row = items.get(position);

        intent.putExtra(IntentExtras.get("groupId"), row.getValue(PlaylistModel.K_PLAYLIST_ID));
        intent.putExtra(IntentExtras.get("displayBackground"), true);
        intent.putExtra(IntentExtras.get("hideTabs"), true);
        intent.putExtra(IntentExtras.get("title"), row.getValue(PlaylistModel.K_PLAYLIST_TITLE));
        startActivity(intent);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listAdapter.destroy();
	}
	
	private Runnable error = new Runnable() {
		@Override
		public void run() {
			progress.setVisibility(View.GONE);
		}
	};
	
	private Runnable playlistReady = new Runnable() {
		@Override
		public void run() {
			// The ad request waits until the list has rows, so it never happens when loading
			// fails.
			listAdapter.setItems(items);
			progress.setVisibility(View.GONE);
			requestAd();
		}
	};
	
	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}

	@Override
	public void onDataReady(Object data) {
		PlaylistModel model = (PlaylistModel)data;
		// Clearing first means a repeated data delivery replaces the rows rather than appending to
		// them.
		items.clear();
		items.addAll(model.getPlaylistGroups());
		handler.post(playlistReady);
	}
}
