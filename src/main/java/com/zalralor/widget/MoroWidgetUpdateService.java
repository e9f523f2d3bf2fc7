/*
 * Drives a home-screen widget that shows a list of recent activity from a remote feed and, when
 * the app is configured with music, playback controls and track details for the shared media
 * player. Each widget button holds a PendingIntent that sends this service an action string, and
 * onStartCommand turns that action into a button handler. The feed is fetched through DataAccess,
 * and RecentActivityReadyListener receives the result and rebuilds the list rows.
 * MediaPlayerObserverImpl receives player events and swaps the play, pause and progress views.
 * Every change is written into the shared remoteViews and only reaches the screen when
 * updateAppWidget pushes it.
 */
package com.zalralor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zalralor.app_51082.R;
import com.zalralor.app_51082.home.Home;
import com.zalralor.app_51082.recentactivity.RecentActivity;
import com.zalralor.app_51082.recentactivity.RecentActivityModel;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.App;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerObserverAdapter;
import com.zalralor.mediaplayer.MediaPlayerService;
import com.zalralor.models.DataRow;

import java.util.Hashtable;
import java.util.List;

public class MoroWidgetUpdateService extends AbstractService {	
	public static final String TAG = MoroWidgetUpdateService.class.getName();
		
	/**
	 * Each button's intent differs only by this action, so intents that reuse request code 0 still
	 * count as separate PendingIntents, because the action is part of intent equality.
	 */
	private static final String ACTION_REFRESH = "com.zalralor.app_51082.ACTION_REFRESH";
	private static final String ACTION_PLAY = "com.zalralor.app_51082.ACTION_PLAY";
	private static final String ACTION_NEXT = "com.zalralor.app_51082.ACTION_NEXT";
	private static final String ACTION_PREV = "com.zalralor.app_51082.ACTION_PREV";
	private static final String ACTION_USERACTIVITY = "com.zalralor.app_51082.ACTION_USERACTIVITY";
	private static final String ACTION_OFFICIALACTIVITY = "com.zalralor.app_51082.ACTION_OFFICIALACTIVITY";

	/**
	 * These statics belong to the class, not the instance, so they outlive a destroyed and
	 * recreated service within the same process.
	 */
	private static MediaPlayerService mediaPlayerService = null;
	private static String feedUrl = null;
	/**
	 * Counter checked by onStartCommand; stopLoading is the only code here that changes it, and it
	 * only decrements.
	 */
	private static byte servicesLoading = 0;
	private static boolean noMusic = false;
	private static boolean officialActivitySelected = false;
		
	private RemoteViews remoteViews;
	private ComponentName thisWidget;
	private RecentActivityModel activityDataModel;
	private Runnable activityUpdater;

	private RecentActivityReadyListener recentActivityListener = new RecentActivityReadyListener();
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
	/**
	 * Starts as LOADING, so the first PLAYING, PAUSED or IDLE event differs from it and gets
	 * handled.
	 */
	private MediaPlayerStates currState = MediaPlayerStates.LOADING;
	
	public MoroWidgetUpdateService() {}
	
	@Override
	public void onCreate() {
		super.onCreate();	
		
		// Builds the layout and sets thisWidget before any intent is handled, since every later
		// update targets thisWidget.
		if (remoteViews == null && thisWidget == null) {
			thisWidget = new ComponentName(this, MoroWidgetProvider.class);
			firstTimeSetup();
		}
	}

	/**
	 * Refreshes the static reference from the provider each time, because the player may have been
	 * created or dropped since the last call; returns false when none exists.
	 */
	private boolean updateMediaStreamer() {	
		mediaPlayerService = MoroWidgetProvider.getMediaStreamer();

		return mediaPlayerService != null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);	
		
		// Are we called to do stuff?
		if (intent != null) {
			final String action = intent.getAction();
		
			if (ACTION_PLAY.equals(action)) {				
				// Each button action runs only while servicesLoading is at most 2.
				if (servicesLoading <= 2) {
					playButton();
				}
			} else if (ACTION_NEXT.equals(action)) {
				if (servicesLoading <= 2) {
					nextButton();
				}
			} else if (ACTION_PREV.equals(action)) {
				if (servicesLoading <= 2) {
					prevButton();
				}
			} else if (ACTION_REFRESH.equals(action)) {
				// Refresh shows the loading row at once and then fetches the feed again; the list
				// is rebuilt when the listener is called back.
				if (servicesLoading <= 2) {
					loadingRecentActivity(true);
					getRecentActivity();			
				}
			} else if (ACTION_OFFICIALACTIVITY.equals(action)) {
				if (servicesLoading <= 2) {
					officialActivityButton();	
				}
			} else if (ACTION_USERACTIVITY.equals(action)) {
				if (servicesLoading <= 2) {
					userActivityButton();
				}
			} else {
				firstTimeSetup();
			}
		}
		
		// START_STICKY asks the system to restart the service after it is killed, which is why a
		// null intent must be tolerated.
		return START_STICKY;
	}

	/**
	 * Stops at zero, so repeated calls never push the byte below zero.
	 */
	private void stopLoading() {
		if (servicesLoading != 0) {
			servicesLoading--;
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		handler.removeCallbacks(activityUpdater);
		mediaPlayerService = null;		
		// Unregisters the observer so player events no longer reach this destroyed instance.
		MediaPlayerService.unRegisterObserver(observer);			
	}	
	
	private void firstTimeSetup() {		
		if (confMan == null) {
			App.set(getApplicationContext());
			confMan = ConfigManager.get();
		}
		
		// Without the MusicViewController config section, the feed-only layout is used and all
		// player wiring is skipped.
		noMusic = !confMan.hasSection("MusicViewController");

		if (noMusic) {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
			// The feed-only layout reuses the artist_name view to show the app name.
			remoteViews.setTextViewText(R.id.artist_name, getString(R.string.app_name));
		} else {				
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
		
			MediaPlayerService.registerObserver(observer);
		
			updateMediaStreamer();

			// This click will launch the Home activity when the widget is
			// clicked
			final Intent homeIntent = new Intent(context, Home.class);
			final PendingIntent homePendingIntent =
					PendingIntent.getActivity(context.getApplicationContext(), 0,
							homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			remoteViews.setImageViewResource(R.id.logo, R.drawable.icon);
			remoteViews.setOnClickPendingIntent(R.id.logo, homePendingIntent);

			// Shows the loading text and spinner without pushing, because updateAppWidget at the
			// end pushes everything at once.
			makeControlsForLoadingState(false);

			// Attach an on-click listener to the play and pause buttons
			Intent playIntent = new Intent();
			playIntent.setAction(ACTION_PLAY);
			PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
	
			// Play and pause share one PendingIntent; playButton decides between them by asking
			// the player whether it is playing.
			remoteViews.setOnClickPendingIntent(R.id.pause_button, playPendingIntent);
	
			// Attach an on-click listener to the previous item button
			Intent prevIntent = new Intent();
			prevIntent.setAction(ACTION_PREV);
	
			PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.previous_btn, prevPendingIntent);
	
			// Attach an on-click listener to the next item button
			Intent nextIntent = new Intent();
			nextIntent.setAction(ACTION_NEXT);
	
			PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.next_btn, nextPendingIntent);
		}
		
        // Attach an on-click listener to the "Official Recent Activity" button
		Intent officialActivityIntent = new Intent();
		officialActivityIntent.setAction(ACTION_OFFICIALACTIVITY);
		PendingIntent officialActivityPendingIntent = PendingIntent.getService(this, 0, officialActivityIntent, 0);		
		remoteViews.setOnClickPendingIntent(R.id.official_activity_button, officialActivityPendingIntent);
		// Both labels start out NORMAL here, and userActivityButton below restyles them so that
		// the user tab starts out selected.
		SpannableString officialActivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
		officialActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialActivityText.length(), 0);
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivityText);
		
		// Attach an on-click listener to the "User Recent Activity" button
		Intent userActivityIntent = new Intent();
		userActivityIntent.setAction(ACTION_USERACTIVITY);
		PendingIntent userActivityPendingIntent = PendingIntent.getService(this, 0, userActivityIntent, 0);		
		remoteViews.setOnClickPendingIntent(R.id.user_activity_button, userActivityPendingIntent);
		SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));		
		userActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivityText.length(), 0);
		remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);
		
		// Attach an on-click listener to the "Refresh" button
		Intent refreshIntent = new Intent();
		refreshIntent.setAction(ACTION_REFRESH);
		PendingIntent refreshPendingIntent = PendingIntent.getService(this, 0, refreshIntent, 0);		
		remoteViews.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);		
				
		// Selects the user tab and schedules a rebuild from whatever model is loaded, then starts
		// a fresh fetch whose callback rebuilds the list again.
		userActivityButton();
		getRecentActivity();
		updateAppWidget();
	}
		
	private void getRecentActivity() {	
		// The feed URL is read from config once and then cached in the static field for the rest
		// of the process.
		if (feedUrl == null) {
            if (confMan == null) {
                App.set(getApplicationContext());
                confMan = ConfigManager.get();
            }
			feedUrl = confMan.getRecentActivityUrl();
		}

		// Asynchronous: the result arrives in recentActivityListener, which stores the model and
		// rebuilds the rows.
		DataAccess.newInstance().getFreshData(feedUrl, "RecentActivity", recentActivityListener, null);
    }

	/**
	 * Synchronized because both fetch callbacks and posted runnables rebuild the same remoteViews.
	 */
	private synchronized void buildRecentActivityContent( boolean refreshView ) {
		stopLoading();
		
		if (remoteViews == null) {
			if (noMusic) {
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
		
			} else {
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
			}
		}
		
		// Old rows are removed first, so every rebuild replaces the list instead of adding to it.
		remoteViews.removeAllViews(R.id.activity_wrapper);
			
		// This error text only reaches the screen in the branch where no model is loaded; a loaded
		// model with an empty list leaves the wrapper empty.
		String activityContent = getString(R.string.error_msg_no_app_data);
		
		if (activityDataModel != null) {
			List<DataRow> recents;
			
			// Switching tabs only changes which list of the cached model is read; no new fetch
			// happens.
			if (officialActivitySelected) {
				recents = activityDataModel.getRecentActivity("official");
			} else {
				recents = activityDataModel.getRecentActivity("users");
			}
				
			int counter = 1;

			for (DataRow recent : recents) {
				final String iconUrl = recent.getValue(Keys.get(R.string.K_TWO_X));
				RemoteViews remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
	
				// For comments the text is the message, falling back to the summary; for other
				// types it is the detail text, then the title text, then the summary.
				if (recent.getValue(R.string.K_TYPE).equals("comment")) {
					if (Utils.isEmpty(recent.getValue(R.string.K_MESSAGE))) {
						activityContent = recent.getValue(R.string.K_SUMMARY);
					} else {
						activityContent = recent.getValue(R.string.K_MESSAGE);
					}
				} else {
					if (Utils.isEmpty(recent.getValue(R.string.K_DETAIL_TEXT))) {
						activityContent = recent.getValue(R.string.K_TITLE_TEXT);
					} else {
						activityContent = recent.getValue(R.string.K_DETAIL_TEXT);
					}
					
					if (Utils.isEmpty(activityContent)) {
						activityContent = recent.getValue(R.string.K_SUMMARY);
					}
				}
				
				remoteRowViews.setTextViewText(R.id.activity_content, activityContent);
				remoteRowViews.setTextColor(R.id.activity_content, Color.WHITE);
				
				final String nickname = recent.getValue(R.string.K_NAME);
				
				if (!Utils.isEmpty(nickname)) {
					remoteRowViews.setTextViewText(R.id.nickname, nickname);
					remoteRowViews.setTextColor(R.id.nickname, Color.WHITE);	
					remoteRowViews.setViewVisibility(R.id.nickname, View.VISIBLE);			
				}
							
				// The icon is fetched through ImageAccess with the URL stored under the K_TWO_X
				// key.
				if (!Utils.isEmpty(iconUrl)) {
					Bitmap bm = ImageAccess.get().getImage(iconUrl);
					remoteRowViews.setBitmap(R.id.activity_icon, "setImageBitmap", bm);
				}
	
				final String contentUrl = recent.getValue(R.string.K_LINK);
	
				if (!Utils.isEmpty(contentUrl)) {
					// The request code is the row counter (1 to 8), so each row's PendingIntent
					// stays separate; extras are not part of intent equality, so rows that open
					// the same screen with different guids would otherwise overwrite one another
					// under FLAG_UPDATE_CURRENT.
					final Intent intent = getLaunchIntent(contentUrl);
					final PendingIntent pendingIntent = 
							PendingIntent.getActivity(context, counter,
							        intent, PendingIntent.FLAG_UPDATE_CURRENT);
	

					remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);

				} else {
					// Rows without a link all open RecentActivity and share request code 0, since
					// their intents are identical.
					final Intent intent = new Intent(context, RecentActivity.class);
					final PendingIntent pendingIntent = 
							PendingIntent.getActivity(context, 0,
							        intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
					remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
				}
							
				remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
				
				//Limit the number of remote views that are added
				if (counter++ == 8) break;
			}			
		} else {
			RemoteViews remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
			remoteRowViews.setTextViewText(R.id.activity_content, activityContent);
			remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
		}
	
		// Tell the AppWidgetManager to perform an update on the current app widget
		if (refreshView) {
			updateAppWidget();
		}
	}

	private void updateAppWidget() {
		try {
			// A NullPointerException here is logged instead of stopping the service.
			AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);
		} catch (NullPointerException e) {
			Log.e(TAG, "", e);
		}	
	}

	
	/**
	 * Replaces the list with one loading row; remoteViews must already exist, so this runs only
	 * after firstTimeSetup.
	 */
	private void loadingRecentActivity( boolean refreshView ) {				
		remoteViews.removeAllViews(R.id.activity_wrapper);
		
		RemoteViews remoteRowViews = 
				new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
				
		remoteRowViews.setTextViewText(R.id.activity_content, getString(R.string.loading));
		remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
		
		// Tell the AppWidgetManager to perform an update on the current app widget
		if (refreshView) {
			updateAppWidget();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void playButton() {		
		if(updateMediaStreamer()) {
			// Nothing happens while the network is down, so the play button has no effect offline.
			if (mediaPlayerService.isNetworkUp()) {
				if (mediaPlayerService.isPlaying()) {
					pause();				
				} else {
					play();
				}		
			}
		}
	}
	
	private void prevButton() {
		if (updateMediaStreamer() && mediaPlayerService.isNetworkUp()) {
			// The controls stay in the loading state until the observer receives the player's next
			// state change.
			makeControlsForLoadingState( true );
			mediaPlayerService.playPrevItem();
		}
	}
	
	private void nextButton() {
		if (updateMediaStreamer() && mediaPlayerService.isNetworkUp()) {
			makeControlsForLoadingState( true );
			mediaPlayerService.playNextItem();
		}
	}
	
	/**
	 * Switches the buttons and shows the spinner in one pushed update, then posts the actual pause
	 * so it runs after this call returns.
	 */
	private void pause() {
		makeControlsForPausedState( false );
		makeLoadingControls( true );
		handler.postDelayed(pauseMediaRunnable, 0);		
	}
	
	Runnable pauseMediaRunnable = new Runnable() {
		public void run() {
			mediaPlayerService.pause();
		}
	};
	
	private void play() {
		makeControlsForPlayingState( false );
		makeLoadingControls( true );
		handler.postDelayed(playMediaRunnable, 0);
	}

	Runnable playMediaRunnable = new Runnable() {
		public void run() {
			// A paused player resumes where it stopped; any other state starts streaming again.
			if (mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED) {
				mediaPlayerService.resume();
			} else {
				mediaPlayerService.startStreaming();
			}
		}
	};
	
	private void updateTrackInfo(boolean clear, boolean refreshView) {	
		try {
			// Clearing only pushes when refreshView is true; otherwise the caller pushes later.
			if (clear) {
				remoteViews.setTextViewText(R.id.artist_name, "");
				remoteViews.setTextViewText(R.id.track_title, "");
				remoteViews.setTextViewText(R.id.album_name, "");
	
				if (refreshView) {
					AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);
				}
			} else {
				if(updateMediaStreamer()) {
	
                    DataRow row = mediaPlayerService.getCurrentPlayingItem();
	
                    remoteViews.setTextViewText(R.id.artist_name, row.getValue(R.string.K_ARTIST));
	
                    // For an MPEG stream with a non-empty stream song title, that title replaces
                    // the row's own title.
                    if (mediaPlayerService.getMpegStream() && !mediaPlayerService.getShoutCastSongTitle().isEmpty()) {
                    	remoteViews.setTextViewText(R.id.track_title, mediaPlayerService.getShoutCastSongTitle());
                    } else {
                    	remoteViews.setTextViewText(R.id.track_title, row.getValue(R.string.K_TITLE));
                    }
	
                    remoteViews.setTextViewText(R.id.album_name, row.getValue(R.string.K_ALBUM));
	
                    if (refreshView) {
                    	updateAppWidget();
                    }
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}		
		
	}

	
	/**
	 * Bolds and whitens the official label and sets the user label to NORMAL with the fixed color
	 * 0xBDBDBDBD, then shows the loading row before the rebuild is posted.
	 */
	private void officialActivityButton() {		
		SpannableString officialActivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));		
		officialActivityText.setSpan(new StyleSpan(Typeface.BOLD), 0, officialActivityText.length(), 0);
		
		SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));		
		userActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivityText.length(), 0);
		
		remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);		
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivityText);

		remoteViews.setInt(R.id.official_activity_button, "setTextColor", Color.WHITE);
		remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xBDBDBDBD);
		
		
		loadingRecentActivity(false);
		updateAppWidget();

		// Posting lets the loading row reach the screen before the list is rebuilt from the cached
		// model.
		handler.postDelayed(loadOfficialActivity, 0);
	}
	
	Runnable loadOfficialActivity = new Runnable() {		
		public void run() {
			// The flag is set inside the runnable, so the rebuild that follows reads the official
			// list.
			officialActivitySelected = true;
			buildRecentActivityContent( true );
		}
	};	
	
	/**
	 * Mirror of officialActivityButton: the user label becomes bold and white, and the user list
	 * is loaded.
	 */
	private void userActivityButton() {	
		SpannableString officialActivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));		
		officialActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialActivityText.length(), 0);
				
		SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));		
		userActivityText.setSpan(new StyleSpan(Typeface.BOLD), 0, userActivityText.length(), 0);
		
		remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);		
		remoteViews.setTextViewText(R.id.official_activity_button, officialActivityText);

		remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xBDBDBDBD);
		remoteViews.setInt(R.id.user_activity_button, "setTextColor", Color.WHITE);
		
		loadingRecentActivity(false);
		updateAppWidget();
		
		handler.postDelayed(loadUserActivity, 0);
	}
	
	Runnable loadUserActivity = new Runnable() {		
		public void run() {
			officialActivitySelected = false;
			buildRecentActivityContent( true );
		}
	};
		
	/**
	 * Only shows the progress view; the state methods below are what hide it again.
	 */
	private void makeLoadingControls(boolean refreshView) {
		Log.d(TAG, "makeLoadingControls()");
		
		remoteViews.setViewVisibility(R.id.progress_container, View.VISIBLE);
		
		if (refreshView) {
			updateAppWidget();			
		}
	}
	
	private void makeControlsForPlayingState(boolean refreshView) {
		Log.d(TAG, "makeControlsForPlayingState()");
		
		// Each settled player state counts as the end of a load, so the counter is decremented
		// here.
		stopLoading();
		
		remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
		remoteViews.setViewVisibility(R.id.play_button, View.GONE);
		remoteViews.setViewVisibility(R.id.pause_button, View.VISIBLE);

        if (refreshView) {
			updateAppWidget();
		}
	}
	
	private void makeControlsForPausedState(boolean refreshView) {
		Log.d(TAG, "makeControlsForPausedState()");
		
		stopLoading();
		
		remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
		remoteViews.setViewVisibility(R.id.play_button, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.pause_button, View.GONE);

		if (refreshView) {
			updateAppWidget();
		}
	}
	
	/**
	 * Clears artist and album and shows the loading text as the title, used while the next or
	 * previous item is requested.
	 */
	private void makeControlsForLoadingState(boolean refreshView) {
		
		remoteViews.setTextViewText(R.id.artist_name, "");
		remoteViews.setTextViewText(R.id.album_name, "");
		remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading));
		
		makeLoadingControls(false);

		if (refreshView) {
			updateAppWidget();			
		}
	}

    private Intent getLaunchIntent(String url)
    {
        // This default is returned whenever the URL cannot be mapped to a screen class, including
        // when it fails isMoroUrl or any step throws.
        Intent intent = new Intent(context, RecentActivity.class); //default action
        Hashtable<String, String> sections = confMan.getControllerToSectionMap();

        try {
            if (UrlUtils.isMoroUrl(url)) {
                // Drops the first seven characters and all spaces. For example, if the text after
                // those seven characters is news?id=42, parts is [news, id=42] and controllerId is
                // news.
                url = Strings.removeSpaces(url.substring(7));
                // The URL may contain GET params
                String[] parts = url.split("\\?");

                String controllerId = parts[0];
                String contentId = null;
                String section = confMan.getControllerToSectionMap().get(controllerId);

                if (Utils.isEmpty(section)) {
                    section = sections.get(controllerId);
                } else {
                    // The content id is the text after the first '=' of the query, so id=42 gives
                    // contentId 42; a query without '=' gives no id.
                    if (parts.length > 1 && !Utils.isEmpty(parts[1])) {
                        String[] subParts = parts[1].split("=");

                        if (subParts.length > 1) {
                            contentId = subParts[1];
                        }
                    }
                }

                if (!Utils.isEmpty(section)) {
                    try {
                        // The class name is the package name, a dot and the section with
                        // Utils.prependSubPkgName applied; if the class does not exist the error
                        // is logged and the default intent is kept.
                        Class<?> cls = Class.forName(Strings.build(new String[]{context.getPackageName(), ".", Utils.prependSubPkgName(section)}));

                        intent = new Intent(context, cls); // may over-ride the above set intent
                        // FLAG_ACTIVITY_NEW_TASK is set only on the resolved intent, because the
                        // widget launches it from outside any activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (!Utils.isEmpty(contentId)) {
                            intent.putExtra(IntentExtras.get("guid"), contentId);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error starting activity", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error starting activity", e);
        }

        return intent;
    }
	
	private class RecentActivityReadyListener extends OnDataReadyAdapter {
		@Override
        public void onDataError(Exception e) {
			buildRecentActivityContent( true );
		}

		@Override
        public void onDataReady(Object data) {			
        	activityDataModel = (RecentActivityModel) data;

			if (activityDataModel != null) {
				// A non-null model is also saved to the file recent_activity.
				FileSystemAccessor.get().putObjectToFile("recent_activity", activityDataModel);
			}				

			// When the player exists but is not playing, a PAUSED state and the current progress
			// are fed to the observer, so the controls leave the loading look they were given at
			// setup.
			if (!noMusic) {
				//Update the playback controls to really show the state
				if (updateMediaStreamer()) {
					if (!mediaPlayerService.isPlaying()) {
						observer.handleStateChanged(MediaPlayerStates.PAUSED);
						observer.handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService.getElapsedTime());
					}
				}
			}

            buildRecentActivityContent( true );
        }
    }

	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {		
		@Override
		public void handleProgressChanged(int progressState, String timeString) {
			
			// Catches playback that began without a PLAYING state event and switches the controls
			// based on progress.
			if (mediaPlayerService.isPlaying() && currState != MediaPlayerStates.PLAYING) {
				handleStateChanged(MediaPlayerStates.PLAYING);
			}
		}
		
		@Override
		public void handleStateChanged(MediaPlayerStates state) {
            Log.d(TAG, "handleStateChanged: " + state);
			// Repeated events for the same state are ignored, so each state's views are rebuilt
			// once.
			if (currState != state) {
				currState = state;
				switch (currState) {
					case LOADING:
						break;
					case IDLE:
						// IDLE updates the track text without pushing, and the paused-controls
						// call then pushes both changes in one update.
						updateTrackInfo( false, false );				
						makeControlsForPausedState( true );
						break;
					case PLAYING:
						makeControlsForPlayingState( false );
						updateTrackInfo( false, true );									
						break;
					case PAUSED:
						makeControlsForPausedState( false );
						updateTrackInfo( false, true );
						break;
					case COMPLETED:
						// COMPLETED only ends the load and refreshes the text, leaving button
						// visibility as it was.
						stopLoading();
						updateTrackInfo( false, true );
						break;
					case DESTROYED:
						break;
					case REFRESH_TITLE:
						updateTrackInfo( false, true );
						break;
					default:
						// Any other state shows the playing controls and pushes them.
						makeControlsForPlayingState( true );
						break;
				}
			}
		}		

		@Override
		public void handleNetworkStateChanged(boolean isNetworkUp) {
			if (updateMediaStreamer()) {
				if (currState == MediaPlayerStates.PLAYING) {
					pause();
				}
			}	    	
	    }
	}
}
