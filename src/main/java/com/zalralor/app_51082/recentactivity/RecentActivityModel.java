/*
 * Downloads the binary property list at url and turns its "official" and "users" arrays into rows,
 * storing each list under its key.
 */
package com.zalralor.app_51082.recentactivity;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * The recent activity feed: its "official" and "users" lists.
 */
public class RecentActivityModel extends AbstractDataRowModel implements Serializable {
	public static final String TAG = RecentActivityModel.class.getName();
	private static final long serialVersionUID = 1L;
	private final Hashtable<String, List<DataRow>> lists = new Hashtable<String, List<DataRow>>();

	public RecentActivityModel(String url) throws Exception {
		final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
		for (String key : new String[] {"official", "users"}) {
			// parseSimpleList assigns a new dataRows list on every call. Storing the reference
			// after each call therefore keeps the two lists apart, and getData ends with the
			// "users" rows.
			parseSimpleList(rootDict, key, Collections.<String>emptyList());
			lists.put(key, dataRows);
		}
	}

	/** The rows of the "official" or "users" list. */
	public List<DataRow> getRecentActivity(String key) {
		// Any key other than those two gives null.
		return lists.get(key);
	}
}
