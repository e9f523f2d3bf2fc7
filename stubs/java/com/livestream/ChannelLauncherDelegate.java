// Stand-in for the Livestream SDK's channel callback.
package com.livestream;

public interface ChannelLauncherDelegate {
	void channelInformationOnError(Exception exception);

	void channelInformationReceived(Object selectedChannel);
}
