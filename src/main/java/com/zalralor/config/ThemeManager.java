package com.zalralor.config;

import com.zalralor.helpers.Keys;

/**
 * The theme's images, from the settings.
 */
public class ThemeManager {
	private static final ThemeManager	instance	= new ThemeManager();

	public static ThemeManager get() {
		return instance;
	}

	/** The URL of the image under the key named by keyRes, or null. */
	public String getBackgroundUrl(int keyRes) {
		return ConfigManager.get().themeUrl(Keys.get(keyRes));
	}
}
