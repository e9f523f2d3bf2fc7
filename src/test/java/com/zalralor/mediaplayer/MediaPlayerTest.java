/*
 * Checks the music notification and its buttons. setUp first registers media info for three
 * tracks. It then opens MusicDetail from Home's Music row and builds MediaPlayerService from the
 * intent that screen started. Next it presses play and builds MediaPlayerNotificationService once
 * that service has been started. Notifications are read back from NotificationManager under
 * TAG.hashCode() and rendered by applying their RemoteViews. Button presses are replayed by
 * handing the started intent to onStartCommand, and both services are destroyed after each test.
 */
package com.zalralor.mediaplayer;

import static com.zalralor.mediaplayer.MediaPlayerNotificationService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.StubServer;
import com.zalralor.app_51082.R;
import com.zalralor.app_51082.home.Home;
import com.zalralor.app_51082.music.MusicDetail;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<MediaPlayerService> player;
	private ServiceController<MediaPlayerNotificationService> notifier;
	private MusicDetail detail;

	@Before
	public void play() throws Exception {
		StubServer.start();
		for (int i = 1; i < 4; i++) {
			// Gives the shadow player a 60000 ms duration and no preparation delay for each of the
			// three track URLs.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8951/media/track" + i + ".mp3"), new MediaInfo(60000, 0));
		}
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		final ListView list = home.getListView();
		// Finds the Music row by its label, so its position in the list need not be fixed.
		final int music = ((ArrayAdapter<String>) list.getAdapter()).getPosition("Music");
		list.performItemClick(null, music, music);
		detail = Robolectric.buildActivity(MusicDetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// MusicDetail starts MediaPlayerService. The service is built from that intent and run
		// through onStartCommand with start id 1.
		player = Robolectric.buildService(MediaPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		detail.findViewById(R.id.play_button).performClick();
		// Pressing play starts the notification service asynchronously, so the test waits for that
		// start before building the service.
		StubServer.await(() -> shadowOf(app).peekNextStartedService() != null);
		notifier = Robolectric.buildService(MediaPlayerNotificationService.class, shadowOf(app).getNextStartedService()).create();
	}

	@After
	public void stop() {
		notifier.destroy();
		player.destroy();
	}

	private Notification note() {
		// The notification is posted under id TAG.hashCode(). This returns null once it has been
		// cancelled.
		return shadowOf((NotificationManager) app.getSystemService(NOTIFICATION_SERVICE)).getNotification(TAG.hashCode());
	}

	private View shown() {
		// Inflates the RemoteViews into real views so their text and visibility can be read.
		// Returns null when no notification is shown.
		return note() == null ? null : note().contentView.apply(app, null);
	}

	private Intent tap() {
		// The saved intent of the content PendingIntent is what tapping the notification body
		// opens.
		return shadowOf(note().contentIntent).getSavedIntent();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int vis(int id) {
		return shown().findViewById(id).getVisibility();
	}

	private boolean playing() {
		return MediaPlayerService.getInstance().isPlaying();
	}

	/** Taps the notification's button as the host delivers it: the PendingIntent's intent to onStartCommand. */
	private void press(int id) {
		// Clearing earlier starts makes the next started service the one this click sent.
		shadowOf(app).clearStartedServices();
		shown().findViewById(id).performClick();
		notifier.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
	}

	@Test
	public void playingShowsNotification() throws Exception {
		final Notification n = shadowOf(notifier.get()).getLastForegroundNotification();
		assertEquals("Now playing Song 1 - Artist 1", n.tickerText.toString());
		// Waits for the thumbnail download; the served image is 8 pixels wide.
		StubServer.await(() -> ((BitmapDrawable) ((ImageView) shown().findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth() == 8);
		final View v = shown();
		assertEquals("Song 1", text(v, R.id.track));
		assertEquals("Artist 1", text(v, R.id.artist));
		assertEquals(View.VISIBLE, vis(R.id.pause_button));
		assertEquals(View.GONE, vis(R.id.play_button));
		assertEquals(View.VISIBLE, vis(R.id.next_button));
		final Intent tap = tap();
		assertEquals(MusicDetail.class.getName(), tap.getComponent().getClassName());
		assertEquals("t1", tap.getStringExtra(IntentExtras.get("guid")));
		assertEquals("Song 1", tap.getStringExtra(IntentExtras.get("song")));
		assertEquals("Artist 1", tap.getStringExtra(IntentExtras.get("artist")));
	}

	@Test
	public void buttonsControlPlayer() throws Exception {
		// The second pause press leaves the player paused rather than toggling it back to playing.
		press(R.id.pause_button);
		press(R.id.pause_button);
		assertFalse(playing());
		assertEquals(View.VISIBLE, vis(R.id.play_button));
		press(R.id.play_button);
		press(R.id.play_button);
		assertTrue(playing());
		// With the music section flag off, the notification's content intent opens Home instead of
		// MusicDetail.
		PrefManager.get().setString("has_music_section", "false");
		press(R.id.next_button);
		StubServer.await(() -> playing() && "Song 2".equals(text(shown(), R.id.track)));
		assertEquals(Home.class.getName(), tap().getComponent().getClassName());
		// Cancel stops playback and removes the notification.
		press(R.id.cancel_button);
		assertFalse(playing());
		assertNull(shown());
	}

	@Test
	public void playerStatesRedraw() throws Exception {
		// Pausing from MusicDetail also redraws the notification, showing play and hiding pause.
		detail.findViewById(R.id.play_button).performClick();
		assertEquals(View.VISIBLE, vis(R.id.play_button));
		assertEquals(View.GONE, vis(R.id.pause_button));
		press(R.id.next_button);
		// Next first shows the loading text, then Song 2 once that track is ready.
		assertEquals(app.getString(R.string.loading), text(shown(), R.id.track));
		StubServer.await(() -> "Song 2".equals(text(shown(), R.id.track)));
		assertEquals(View.VISIBLE, vis(R.id.pause_button));
		assertEquals("t2", tap().getStringExtra(IntentExtras.get("guid")));
		// A connectivity broadcast removes the notification.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StubServer.await(() -> shown() == null);
		detail.findViewById(R.id.play_button).performClick();
		// After the notification is gone, resuming from the detail screen shows the same track,
		// Song 2.
		detail.findViewById(R.id.play_button).performClick();
		assertEquals("Song 2", text(shown(), R.id.track));
	}
}
