// Stand-in for the Livestream SDK's channel launcher: hands the delegate a record naming the channel.
package com.livestream;

import android.app.Activity;

import java.util.HashMap;

public class ChannelLauncher {
	private ChannelLauncherDelegate delegate;

	public ChannelLauncher(Activity activity) {
	}

	public void setDelegate(ChannelLauncherDelegate delegate) {
		this.delegate = delegate;
	}

	public void channelInfoRequest(String channel) {
		final HashMap<String, String> info = new HashMap<String, String>();
		info.put("name", channel);
		delegate.channelInformationReceived(info);
	}
}
