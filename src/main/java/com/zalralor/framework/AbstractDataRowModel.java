package com.zalralor.framework;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A feed as a list of rows.
 */
public abstract class AbstractDataRowModel implements Serializable {
	private static final long	serialVersionUID	= 1L;
	protected List<DataRow>		dataRows			= new ArrayList<DataRow>();

	/**
	 * Replaces the rows with the dictionaries of root's listKey array, leaving out omittedKeys.
	 */
	protected void parseSimpleList(NSDictionary root, String listKey, List<String> omittedKeys) {
		dataRows = new ArrayList<DataRow>();
		final NSArray list = (NSArray) root.objectForKey(listKey);
		if (list == null) {
			return;
		}
		for (NSObject item : list.getArray()) {
			final DataRow row = new DataRow();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) item).entrySet()) {
				if (!omittedKeys.contains(entry.getKey())) {
					row.addValue(entry.getKey(), entry.getValue().toJavaObject().toString());
				}
			}
			dataRows.add(row);
		}
	}

	public List<DataRow> getData() {
		return dataRows;
	}

	/**
	 * Asks the image server for images of at most limit pixels a side, through a max parameter on
	 * each row's image URL.
	 */
	protected void ensureMaxImageSize(int keyRes, int limit) {
		final String key = Keys.get(keyRes);
		for (DataRow row : dataRows) {
			final String url = row.getValue(key);
			if (url != null && !url.contains("max=")) {
				row.addValue(key, Strings.build(url, url.contains("?") ? "&" : "?", "max=", String.valueOf(limit)));
			}
		}
	}
}
