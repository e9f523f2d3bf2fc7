/*
 * Runs a foreground service that mirrors the media player's state in an ongoing notification with
 * play, pause, next and close buttons. An observer registered on a MediaPlayerHelper receives
 * state changes and creates, redraws or removes the notification. Button taps come back to
 * onStartCommand as intents, which forward them to the helper. The notification is first posted
 * through startForeground on a PLAYING state while none is shown, and a Wi-Fi lock is held while
 * it stays up. On Honeycomb and later a reusable RemoteViews layout gets a thumbnail loaded in the
 * background; older versions get plain text and drop the notification on pause or loading.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zalralor.app_51082.R;
import com.zalralor.app_51082.home.Home;
import com.zalralor.app_51082.music.MusicDetail;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.Versions;
import com.zalralor.models.DataRow;

public class MediaPlayerNotificationService extends AbstractService {

    public static final String TAG = MediaPlayerNotificationService.class.getName();
    /**
     * The four actions are attached to the notification buttons' PendingIntents and matched again
     * in onStartCommand.
     */
    public static final String ACTION_PLAY = "com.zalralor.app_51082.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.zalralor.app_51082.ACTION_PAUSE";
    public static final String ACTION_NEXT = "com.zalralor.app_51082.ACTION_NEXT";
    public static final String ACTION_CANCEL = "com.zalralor.app_51082.ACTION_CANCEL";
    
    /**
     * One instance is kept so the same object can be unregistered in onDestroy.
     */
    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
    
    private WifiManager.WifiLock wifiLock;
    /**
     * Null until createNotification runs; buildNotification and clearNotification dereference it,
     * so they are only reached once notification has been set.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Non-null means a notification is currently shown; observer handlers check it to choose
     * between redrawing and doing nothing.
     */
    private Notification notification;
    /**
     * Created once and reused; it stays non-null after removeNotification, so visibility changes
     * still apply to it.
     */
    private RemoteViews notificationPlayer;
    /**
     * Most recently requested thumbnail URL, which DownloadThumbnail compares to decide whether
     * its result is still wanted.
     */
    private String thumbnailUrl;
    private MediaPlayerHelper mediaPlayerHelper;
    private NotificationManager notificationMan;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayerHelper = new MediaPlayerHelper();
        mediaPlayerHelper.registerObserver(observer);
        notificationMan = (NotificationManager) App.get().getSystemService(NOTIFICATION_SERVICE);
        Log.d(TAG, "onCreate()");
    }
    
    @Override
    public void onDestroy() {
        // The notification and Wi-Fi lock are released before the observer is detached.
        removeNotification();
        mediaPlayerHelper.unRegisterObserver(observer);
        stopSelf();
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which is ignored
        // here.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                // The play action only toggles when not playing, so a tap on a stale button cannot
                // flip playback back to paused.
                if (!mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                }
            }
            else if (ACTION_PAUSE.equals(action)) {
                if (mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.togglePlay();
                }
            }
            else if (ACTION_NEXT.equals(action)) {
                mediaPlayerHelper.playNextItem();
            }
            else if (ACTION_CANCEL.equals(action)) {
                // removeNotification sets notification to null, so the PAUSED state this may
                // trigger leaves the notification gone.
                mediaPlayerHelper.pause();
                removeNotification();
            }
        }
        return START_STICKY;
    }
    
    private class DownloadThumbnail extends AsyncTask<String, Void, Bitmap> {
        private String url;
        
        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept so onPostExecute can compare it with thumbnailUrl.
            url = params[0];
            return ImageAccess.get().getImage(params[0]);
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // The notification may have been removed, or moved to another track, while the image
            // was loading. Checking both keeps a late thumbnail from posting it again.
            if (result != null && notificationPlayer != null && notification != null && url.equals(thumbnailUrl)) {
                notificationPlayer.setImageViewBitmap(R.id.thumbnail, result);
                updateNotification();
            }
        }
    }
    
    private void showPlay() {
        if (notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
            notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
        }
    }
    
    private void showPause() {
        if (notificationPlayer != null) {
            notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
            notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
        }
    }

    /**
     * Requires mBuilder to exist. For example, with has_music_section true, tapping the
     * notification opens MusicDetail carrying the current item's guid, artist and song.
     */
    private void buildNotification() {
        // Stuff for notification intent
        DataRow item = mediaPlayerHelper.getCurrentPlayingItem();
        String guid = item.getValue(R.string.K_GUID);
        String song = item.getValue(R.string.K_TITLE);
        String artist = item.getValue(R.string.K_ARTIST);
        String imageUrl = item.getValue(R.string.K_THUMBNAIL);
      
        // The intent to launch when the user clicks the expanded notification
        Class<?> c = prefMan.getBoolean("has_music_section") ? MusicDetail.class : Home.class;
        Intent notificationIntent = new Intent(this, c);
        notificationIntent.putExtra(IntentExtras.get("guid"), guid);
        notificationIntent.putExtra(IntentExtras.get("artist"), artist);
        notificationIntent.putExtra(IntentExtras.get("song"), song);
        // An instance already on top of the stack receives the intent instead of a new one being
        // started.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent, so it always carries the current track.
        PendingIntent contentIntent = PendingIntent.getActivity( this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(contentIntent);
        
        String playingText = buildTickerText(artist, song);
        mBuilder.setTicker(playingText);
        
        if (Versions.minHoneycomb()) {
            mBuilder.setContent(buildNotificationPlayer(artist, song, imageUrl));
        }
        else {
            mBuilder.setContentTitle(playingText);
            mBuilder.setContentText(artist);
        }
        
        notification = mBuilder.build();
    }
    
    /**
     * Passing a null image URL sets thumbnailUrl to null, so a download still running for the
     * previous track fails the url.equals check and is dropped.
     */
    private void clearNotification() {
        if (Versions.minHoneycomb()) {
            mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
        }
        else {
            mBuilder.setContentTitle(getString(R.string.loading));
            mBuilder.setContentText("");
        }
        
        notification = mBuilder.build();
        updateNotification();
    }
    
    private String buildTickerText(String artist, String song) {
        // With song "A" and artist "B" this gives the now_playing text followed by " A - B".
        return Strings.build(new String[] {getResources().getString(R.string.now_playing), " ", song, " ", "-", " ", artist});
    }
    
    /**
     * Updates the shared layout in place and returns it; the four button intents are re-attached
     * on every call.
     */
    private RemoteViews buildNotificationPlayer(String artist, String song, String imageUrl) {
        if (notificationPlayer == null) {
            notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
        }
        notificationPlayer.setTextViewText(R.id.track, song);
        notificationPlayer.setTextViewText(R.id.artist, artist);
        // The default icon is shown until a download replaces it.
        notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
        thumbnailUrl = imageUrl;
        if (!Utils.isEmpty(imageUrl)) {
            new DownloadThumbnail().execute(imageUrl);
        }
        
        if (mediaPlayerHelper.isPlaying()) {
            showPause();
        }
        else {
            showPlay();
        }
        
        // A playlist of exactly one item hides the next button; two or more show it.
        if (mediaPlayerHelper.getPlaylistCount() > 1) {
            notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
        }
        else {
            notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
        }
        
        Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
        playIntent.setAction(ACTION_PLAY);
        // All four PendingIntents use request code 0 but differ by action, so the system treats
        // them as distinct and none overwrites another.
        PendingIntent intent = PendingIntent.getService(this, 0, playIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.play_button, intent);

        Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        intent = PendingIntent.getService(this, 0, pauseIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.pause_button, intent);

        Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
        nextIntent.setAction(ACTION_NEXT);
        intent = PendingIntent.getService(this, 0, nextIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.next_button, intent);

        Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
        closeIntent.setAction(ACTION_CANCEL);
        intent = PendingIntent.getService(this, 0, closeIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, intent);

        return notificationPlayer;
    }
    
    private void createNotification() {
        try {
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            mBuilder.setWhen(System.currentTimeMillis());
            // Also keeps the notification in place while the helper is between tracks.
            mBuilder.setOngoing(true); // Ongoing notification, not dismissable by the user
            
            buildNotification();
            
            // The same id, TAG.hashCode(), is used by notify and cancel, so updates replace this
            // notification instead of adding new ones.
            startForeground(TAG.hashCode(), notification);
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // A full Wi-Fi lock keeps the radio active while the device would otherwise let it
            // sleep.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } 
        catch (Exception e) {
            // If this fails before buildNotification assigns notification, it stays null and the
            // next PLAYING state tries again.
            Log.e(TAG, "Error in createNotification", e);
        }
    }
    
    private void removeNotification() {
        // Leaving foreground with true also removes the foreground notification; the cancel covers
        // any notification posted later through notify.
        stopForeground(true);
        notificationMan.cancel(TAG.hashCode());
        // Clearing this makes observer handlers and late thumbnails skip their updates until
        // createNotification runs again.
        notification = null;
        
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void updateNotification() {
        if (notification != null) {
            notificationMan.notify(TAG.hashCode(), notification);
        }
    }
    
    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {

        /**
         * COMPLETED and IDLE fall through to the paused handling, and any state not listed is
         * treated like LOADING.
         */
        public void handleStateChanged(MediaPlayerStates state) {
            Log.d(TAG, "********* New Play State " + state);
            switch (state) {
                case COMPLETED: 
                case IDLE:
                case PAUSED:     makeControlsForPausedState();    break;
                case PLAYING:    makeControlsForPlayingState();   break;
                case LOADING:    makeControlsForLoadingState();   break;
                // A destroyed player shows the loading placeholder, or removes the notification on
                // older versions.
                case DESTROYED:  updatePlayerContent(true);       break;
                case SHOW_NEXT:  showNextControls();              break;
                case HIDE_NEXT:  hideNextControls();              break;
                
                case REFRESH_TITLE: {
                    updatePlayerContent(false);
                    break;
                }
                default: makeControlsForLoadingState();  break;
            }
        }

        @Override
        public void handleNetworkStateChanged(boolean connected) {
            // Runs for both connected and disconnected; the paused redraw is immediately followed
            // by removal, so the notification is gone either way.
            makeControlsForPausedState();
            removeNotification();
        }
        
        private void hideNextControls() {
            if (notificationPlayer != null) {
                notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
                updateNotification();
            }
        }
        
        private void showNextControls() {
            if (notificationPlayer != null) {
                notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
                updateNotification();
            }
        }
        
        /**
         * With clear true, a shown notification becomes the loading placeholder; with false it is
         * rebuilt from the current item and reposted. Nothing happens when no notification is
         * shown.
         */
        private void updatePlayerContent(boolean clear) {
            if (notification != null) {
                if (clear) {
                    if (Versions.minHoneycomb()) {
                        clearNotification();
                    }
                    else {
                        // Pre-Honeycomb notifications have no custom layout to show a placeholder
                        // in, so they are removed.
                        removeNotification();
                    }
                }
                else {
                    buildNotification();
                    updateNotification();
                }
            }
        }
        
        private void makeControlsForLoadingState() {
            updatePlayerContent(true);
        }
        
        private void makeControlsForPausedState() {
            if (notification != null) {
                // On newer versions only the button swaps and the layout is reposted; the
                // notification is not rebuilt.
                if (Versions.minHoneycomb()) {
                    showPlay();
                    updateNotification();
                }
                else {
                    removeNotification();
                }
            }
        }

        /**
         * Only the first PLAYING state creates the notification; later ones on Honeycomb and up
         * rebuild it for the current item, while older versions keep the existing notification
         * unchanged.
         */
        private void makeControlsForPlayingState() {
            if (notification == null) {
                createNotification();
            }
            else if (Versions.minHoneycomb()) {
                showPause();
                updatePlayerContent(false);
            }
            
        }
        
    }
    
}
