package com.zalralor.helpers;

import android.util.TypedValue;

import java.util.Hashtable;

public class Utils {
	/** Section class name -> the sub-package of com.zalralor.app_51082 that holds it. */
	private static final Hashtable<String, String>	subPackages	= new Hashtable<String, String>();
	static {
		for (String s : new String[] {"Roster", "SportsAthleteDetail", "SportsSchedule", "SportsGameDetail", "SportsStandings"}) {
			subPackages.put(s, "sports");
		}
		for (String s : new String[] {"Playlist", "Videos", "Livestream", "BrightCove", "GenericVideo"}) {
			subPackages.put(s, "videos");
		}
		subPackages.put("MusicDetail", "music");
		subPackages.put("RecentActivity", "recentactivity");
		subPackages.put("Home", "home");
	}

	/** Density-independent pixels to pixels. */
	public static int pix(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.get().getResources().getDisplayMetrics()));
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isTrue(String s) {
		return "true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s);
	}

	/** "Roster" gives "sports.Roster"; a section of the app's own package is returned as it is. */
	public static String prependSubPkgName(String section) {
		final String pkg = subPackages.get(section);
		return pkg == null ? section : Strings.build(pkg, ".", section);
	}
}
