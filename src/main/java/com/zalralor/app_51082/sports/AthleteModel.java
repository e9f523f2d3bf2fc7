/*
 * Downloads a property list from the given URL in the constructor and passes its "players" list to
 * the inherited parseSimpleList, leaving out the position, height, weight and age keys. The int
 * constants are string resource ids that name the per-row keys other screens read.
 */
package com.zalralor.app_51082.sports;

import com.zalralor.app_51082.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.Arrays;
import java.util.List;

public class AthleteModel extends AbstractDataRowModel {
	private static final long	   serialVersionUID	= 1L;
	public final static String     TAG              = AthleteModel.class.getName();
	private List<String>           omittedKeys      = Arrays.asList("position", "height", "weight", "age");
	public static final int        PLAYER_ID        = R.string.K_PLAYER_ID;
	public static final int        NUMBER           = R.string.K_NUMBER;
	public static final int        FIRST_NAME       = R.string.K_FIRST_NAME;
	public static final int        LAST_NAME        = R.string.K_LAST_NAME;
	public static final int        HEADSHOT         = R.string.K_HEADSHOT;

	
	/**
	 * If the root is not a dictionary, the cast throws ClassCastException, which leaves the
	 * constructor like any download or parse error.
	 */
	public AthleteModel(String url) throws Exception {
		final HttpClient    client    = HttpClient.get();
		final byte[]        rawData   = client.getBinary(url);
		final NSDictionary  rootDict  = (NSDictionary) PropertyListParser.parse(rawData);
		parseSimpleList(rootDict, "players", omittedKeys);
	}
}
