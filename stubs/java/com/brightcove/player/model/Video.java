// Stand-in for the Brightcove SDK's video: the properties of its catalog entry.
package com.brightcove.player.model;

import java.util.Properties;

public class Video {
	private final Properties properties;

	public Video(Properties properties) {
		this.properties = properties;
	}

	public String getStringProperty(String key) {
		return properties.getProperty(key);
	}
}
