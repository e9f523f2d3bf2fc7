package com.zalralor.app_51082.music;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;

import java.util.Collections;

/**
 * The music feed: rows of its "tracks" list (guid, title, artist, album, thumbnail, url).
 */
public class MusicModel extends AbstractDataRowModel {
	public static final String TAG = MusicModel.class.getName();
	private static final long serialVersionUID = 1L;

	public MusicModel(String url) throws Exception {
		final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
		parseSimpleList(rootDict, "tracks", Collections.<String>emptyList());
	}
}
