/*
 * Downloads a property list from the given url and turns its "playlists" entries into data rows,
 * leaving out the text, youtube_id and type keys. Thumbnail image sizes are then capped through
 * ensureMaxImageSize. Rows that share a playlist id form one playlist: getPlaylist returns every
 * row for one id, and getPlaylistGroups returns the first row of each id in list order.
 */
package com.zalralor.app_51082.videos;

import com.zalralor.app_51082.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.models.DataRow;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class PlaylistModel extends AbstractDataRowModel {

    public static final String TAG = PlaylistModel.class.getName();
    private static final long serialVersionUID = 1L;

    public static final int K_PLAYLIST_ID = R.string.K_PLAYLIST_ID;
    public static final int K_PLAYLIST_TITLE = R.string.K_PLAYLIST_TITLE;
    public static final int K_THUMBNAIL = R.string.K_THUMBNAIL;

    private List<String> omittedKeys = Arrays.asList(new String[] {"text", "youtube_id", "type"});
    
    public PlaylistModel(String url) throws Exception {
    	final HttpClient client = HttpClient.get();
    	final byte[] binaryData = client.getBinary(url);
    	final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(binaryData);
    	
    	parseSimpleList(rootDict, "playlists", omittedKeys);
    	ensureMaxImageSize(K_THUMBNAIL, UrlUtils.DEFAULT_SIZE_LIMIT);
    }
    
    /**
     * Returns the rows that belong to the given playlist
     */
    public List<DataRow> getPlaylist(String playlistId) {
        List<DataRow> result = new ArrayList<DataRow>();
        for (DataRow item : dataRows) {
            String id = item.getValue(K_PLAYLIST_ID);
            // Rows without an id are skipped, and a null playlistId matches nothing, so the result
            // is then an empty list.
            if (id != null && id.equals(playlistId)) {
                result.add(item);
            }
        }
        
        return result;
    }
    
    /**
     * Returns the first row of each playlist
     */
    public List<DataRow> getPlaylistGroups() {
    	List<DataRow> result = new ArrayList<DataRow>();
    	Hashtable<String, DataRow> playlistGroups = new Hashtable<String, DataRow>();
    	for (DataRow item : dataRows) {
    		String key = item.getValue(K_PLAYLIST_ID);
    		// The null check matters because Hashtable rejects null keys. The table only records
    		// ids already seen, while result keeps the first-seen order; for example, ids A, B, A,
    		// C give the first A row, then B, then C.
    		if (key != null && !playlistGroups.containsKey(key)) {
    			playlistGroups.put(key, item);
    			result.add(item);
    		}
    	}
    	return result;
    }
    
}
