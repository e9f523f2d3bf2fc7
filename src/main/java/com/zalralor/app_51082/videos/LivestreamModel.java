/*
 * Downloads a property list from the given url and loads its "livestream" entries into data rows
 * with no keys omitted. Livestream reads CHANNEL_ID from these rows, and network or parse failures
 * propagate out of the constructor.
 */
package com.zalralor.app_51082.videos;

import com.zalralor.app_51082.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.Collections;

public class LivestreamModel extends AbstractDataRowModel {
	public static final String TAG = LivestreamModel.class.getName();
	private static final long serialVersionUID = 1L;
	public static final int CHANNEL_ID = R.string.K_CHANNEL_ID;
	
	public LivestreamModel(String url) throws Exception{
		final HttpClient client = HttpClient.get();
		final byte[] binaryData = client.getBinary(url);
		final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(binaryData);
		parseSimpleList(rootDict, "livestream", Collections.EMPTY_LIST);
	}
}
