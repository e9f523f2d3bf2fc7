/*
 * Parses res/raw/settings.plist and holds it. From it come the section rows, a map from controller
 * to section, and URLs made by joining the server value with a path template from "paths" or
 * "theme". Construction also stores whether a MusicViewController section exists in the
 * "has_music_section" preference. Failure to parse the settings stops construction with an
 * IllegalStateException.
 */
package com.zalralor.config;

import android.content.Context;
import android.net.Uri;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_51082.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PrefManager;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.util.Collections;
import java.util.Hashtable;

/**
 * The settings of res/raw/settings.plist: the content server, the path of each feed and page,
 * and the sections the app offers, which are this model's rows (controller, section, title,
 * categoryId).
 */
public class ConfigManager extends AbstractDataRowModel {
	private static final long					serialVersionUID	= 1L;
	public static final String					TAG					= ConfigManager.class.getName();
	private static ConfigManager				instance;
	private final transient Context				context;
	private final transient NSDictionary		settings;
	/**
	 * Hashtable rejects null keys and values, so put throws if a section row gives a null
	 * controller or section.
	 */
	private final Hashtable<String, String>		controllerToSection	= new Hashtable<String, String>();

	/** The settings are read once for each application instance. */
	public static ConfigManager get() {
		// The comparison is by reference: a different App.get() context means the settings are
		// parsed again.
		if (instance == null || instance.context != App.get()) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private ConfigManager() {
		context = App.get();
		try {
			settings = (NSDictionary) PropertyListParser.parse(context.getResources().openRawResource(R.raw.settings));
		} catch (Exception e) {
			throw new IllegalStateException("Unreadable settings", e);
		}
		// A settings file without "sections" leaves no rows and an empty map.
		parseSimpleList(settings, "sections", Collections.<String>emptyList());
		for (DataRow row : dataRows) {
			controllerToSection.put(row.getValue("controller"), row.getValue("section"));
		}
		// Stored as the text "true" or "false".
		PrefManager.get().setString("has_music_section", String.valueOf(hasSection("MusicViewController")));
	}

	private String server(NSObject path) {
		// Plain concatenation, so the server value must end where the path begins.
		return path == null ? null : Strings.build(settings.objectForKey("server").toString(), path.toString());
	}

	/** The server's URL for the named path, with args put in its %s places. */
	private String url(String pathKey, String... args) {
		for (int i = 0; i < args.length; i++) {
			// Encoding writes over the varargs array. Example: server "S", path "/roster/%s", arg
			// "a b" gives "S/roster/a%20b".
			args[i] = Uri.encode(args[i]);
		}
		// The args fill the %s places of the template in order.
		return String.format(server(((NSDictionary) settings.objectForKey("paths")).objectForKey(pathKey)), (Object[]) args);
	}

	/** The theme image under key, or null. */
	String themeUrl(String key) {
		// Package-private, for ThemeManager. A key missing from "theme" gives null.
		return server(((NSDictionary) settings.objectForKey("theme")).objectForKey(key));
	}

	public String getRosterUrl(String categoryId) {
		return url("roster", categoryId);
	}

	public String getAthleteProfileUrl(String id) {
		return url("athlete", id);
	}

	public String getSportsGameDetailUrl(String id) {
		return url("game", id);
	}

	public String getSportsScheduleUrl() {
		return url("schedule");
	}

	public String getSportsStandingsUrl() {
		return url("standings");
	}

	public String getLivestreamChannelUrl() {
		return url("livestream");
	}

	public String getPlaylistUrl() {
		return url("playlists");
	}

	public String getRecentActivityUrl() {
		return url("recent_activity");
	}

	public String getMusicUrl() {
		return url("music");
	}

	public String getLikeUrl(String controller, String id, String token) {
		// The template needs three %s places, filled with controller, id and token in that order.
		return url("like", controller, id, token);
	}

	/** The sign-in page is the vendor's own. */
	public String getWeiboLoginUrl() {
		// Read from a string resource, not through the server.
		return context.getString(R.string.weibo_login_url);
	}

	public String getWeiboVerifyUrl(String token) {
		return url("weibo_verify", token);
	}

	public boolean hasSection(String controllerId) {
		return controllerToSection.containsKey(controllerId);
	}

	public Hashtable<String, String> getControllerToSectionMap() {
		// This is the live map, not a copy, so changes to it also change hasSection.
		return controllerToSection;
	}
}
