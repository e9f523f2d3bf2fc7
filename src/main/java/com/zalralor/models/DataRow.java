package com.zalralor.models;

import com.zalralor.helpers.Keys;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One row of a feed: its keys and their text values.
 */
public class DataRow implements Serializable {
	private static final long				serialVersionUID	= 1L;
	private final Hashtable<String, String>	values				= new Hashtable<String, String>();

	/** The value under key, or null. */
	public String getValue(String key) {
		return values.get(key);
	}

	/** The value under the key named by a K_* string resource. */
	public String getValue(int keyRes) {
		return getValue(Keys.get(keyRes));
	}

	public void addValue(String key, String value) {
		values.put(key, value);
	}
}
