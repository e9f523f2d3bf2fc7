/*
 * Opens the configured Livestream channel. onCreate requests the channel list through DataAccess,
 * which answers through onDataReady or onDataError, and each answer is posted to handler. With
 * exactly one row, showChannelPage either hands a mobile web link to LaunchActionHelper and
 * finishes, or asks the SDK ChannelLauncher for channel info; its callbacks then open VideoScreen
 * or hide the spinner. With zero rows or more than one, the spinner stays visible and the activity
 * stays open.
 */
package com.zalralor.app_51082.videos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.livestream.ChannelLauncher;
import com.livestream.ChannelLauncherDelegate;
import com.livestream.VideoScreen;
import com.zalralor.app_51082.R;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.framework.AbstractActivity;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.Versions;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Livestream extends AbstractActivity implements ChannelLauncherDelegate {
	public static final String TAG = Livestream.class.getName();
	private RelativeLayout progress;
	private List<DataRow> items = new ArrayList<DataRow>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livestream);
		this.progress = (RelativeLayout)findViewById(R.id.progress_component_large);
		getLivestream();
	}

	private void getLivestream(){
		progress.setVisibility(View.VISIBLE);
		serviceUrl = confMan.getLivestreamChannelUrl();
		DataAccess.newInstance().getData(serviceUrl, Livestream.class.getSimpleName(), this);
	}

	@Override
	public void onDataError(Exception e) {
		handler.post(error);
	}

	@Override
	public void onDataReady(Object data) {
		LivestreamModel dataModel = (LivestreamModel)data;
		// items is cleared before the new rows are added, so dataReady sees only the latest
		// delivery and never an accumulation.
		items.clear();
		items.addAll(dataModel.getData());
		handler.post(dataReady);
	}

	private Runnable dataReady = new Runnable() {
		@Override
		public void run() {
			String channel = "";
			// The loop keeps the last row's channel id, but that id is used only when there is
			// exactly one row, so it is always that row's id.
			for (DataRow row : items) {
				channel = row.getValue(LivestreamModel.CHANNEL_ID);
			}

			if (items.size() == 1) {
				showChannelPage(channel);
			}
		}
	};

	private Runnable error = new Runnable() {
		@Override
		public void run() {
			progress.setVisibility(View.GONE);
		}
	};

	public void showChannelPage(String channelName) {
		// When Versions.minHoneycomb() holds, the SDK launcher is bypassed entirely and this
		// activity finishes at once.
		if (Versions.minHoneycomb()) {
			// Open the mobile channel page instead of the SDK player
			String link = "http://mobile.livestream.com/" + channelName;
			new LaunchActionHelper(this, link, "Livestream").run();
			finish();
		} else {
			ChannelLauncher channelLauncher = new ChannelLauncher(this);
			channelLauncher.setDelegate(this);
			channelLauncher.channelInfoRequest(channelName);
		}
	}

	@Override
	public void channelInformationOnError(Exception exception) {
		Log.e(TAG, "LSChannelPage error", exception);
		handler.post(error);
	}

	@Override
	public void channelInformationReceived(Object selectedChannel) {
		Bundle bundle = new Bundle();
		// The cast requires the SDK's channel object to be Serializable; if it is not, a
		// ClassCastException is thrown here.
		bundle.putSerializable("selectedChannel", (Serializable) selectedChannel);
		Intent goIntent = new Intent(this.context, VideoScreen.class);
		goIntent.putExtra("selected_channel", bundle);
		// Finishing before startActivity still launches VideoScreen, and this activity is removed
		// from the back stack, so leaving VideoScreen does not return here.
		finish();
		startActivity(goIntent);
	}

}
