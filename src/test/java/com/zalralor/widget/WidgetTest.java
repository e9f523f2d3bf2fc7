/*
 * Exercises the home-screen widget: the recent-activity feed from MoroWidgetProvider and its music
 * player. The Host shadow replaces updateAppWidget to keep the last RemoteViews pushed, and view()
 * renders them so tests can read or click the result. bind() creates the widget, builds each
 * service its update started, then waits for the app's worker threads and the main looper. tap()
 * replays a button's intent into the first service bind() built. The tests cover the feed tabs,
 * refresh, row clicks, a failed feed, a build without the music section, the player controls and
 * the RecentActivity screen.
 */
package com.zalralor.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.*;

import com.zalralor.StubServer;
import com.zalralor.app_51082.R;
import com.zalralor.app_51082.music.MusicDetail;
import com.zalralor.app_51082.recentactivity.*;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.ObjectInputStream;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {
	/** The launcher: keeps what the app pushes to its bound widget. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/**
		 * Static, so setUp resets it. It holds the last RemoteViews pushed to the widget.
		 */
		static RemoteViews views;

		@Implementation
		protected void updateAppWidget(ComponentName c, RemoteViews v) {
			// Fails the test unless exactly one widget of this provider is bound.
			assertEquals(1, getAppWidgetIds(c).length);
			views = v;
		}
	}

	private final Application ctx = RuntimeEnvironment.getApplication();
	private final List<ServiceController<?>> services = new ArrayList<>();
	private PendingIntent clicked;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Host.views = null;
	}

	@After
	public void tearDown() {
		services.forEach(ServiceController::destroy);
	}

	/** Binds the widget; the host creates the services its update started. */
	private void bind() throws Exception {
		shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
		for (Intent i; (i = shadowOf(ctx).getNextStartedService()) != null;) {
			// Each started intent names its service class. That service is built, created, given
			// start id 1 and kept for tearDown.
			services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1));
		}
		settle();
	}

	/** Runs the main looper until the app's worker threads are done. */
	private void settle() throws Exception {
		// Worker threads are recognised by names starting with com.zalralor. Work counts as done
		// when none remain and the looper is idle.
		StubServer.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("com.zalralor"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The widget's view as the host shows it; a click hands over its PendingIntent. */
	private View view(int id) {
		// The views are re-applied on every call, so reads follow the latest update. The click
		// handler stores any PendingIntent and returns true, which consumes the click instead of
		// launching it.
		return Host.views.apply(ctx, new FrameLayout(ctx), (v, pi, r) -> (clicked = pi) != null).findViewById(id);
	}

	private Intent click(View v) {
		v.performClick();
		return shadowOf(clicked).getSavedIntent();
	}

	/** The host sends the button's implicit intent to the service it resolves to. */
	private void tap(int id) {
		final Intent i = click(view(id));
		// The button's intent must resolve to MoroWidgetUpdateService. It is then delivered, with
		// start id 2, to the first service that bind() built.
		assertEquals(MoroWidgetUpdateService.class.getName(), ctx.getPackageManager().resolveService(i, 0).serviceInfo.name);
		services.get(0).get().onStartCommand(i, 0, 2);
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Each row as nickname:text, + when it has an icon. */
	private String rows() {
		final ViewGroup g = (ViewGroup) view(R.id.activity_wrapper);
		String s = "";
		for (int i = 0; i < g.getChildCount(); i++) {
			final View r = g.getChildAt(i);
			// For example, "Ann:Great game!+," is a row with an icon and "Bo:Bo commented," is a
			// row without one.
			s += text(r.findViewById(R.id.nickname)) + ":" + text(r.findViewById(R.id.activity_content))
					+ (((ImageView) r.findViewById(R.id.activity_icon)).getDrawable() != null ? "+," : ",");
		}
		return s;
	}

	private boolean bold(int id) {
		final Spanned s = (Spanned) ((TextView) view(id)).getText();
		// Only the first StyleSpan is checked. This throws if the text has no StyleSpan at all.
		return s.getSpans(0, s.length(), StyleSpan.class)[0].getStyle() == Typeface.BOLD;
	}

	@Test
	public void feed() throws Exception {
		bind();
		final String users = "Ann:Great game!+,Bo:Bo commented,Cy:New photo+,Dee:Team news,Eve:Go team+,Fay:Match photo,Gus:Transfer news,Hal:Nice save,";
		assertEquals(users, rows());
		assertTrue(bold(R.id.user_activity_button));
		// The cached model holds 10 user entries while the widget shows 8 rows.
		assertEquals(10, ((RecentActivityModel) new ObjectInputStream(ctx.openFileInput("recent_activity")).readObject()).getRecentActivity("users").size());
		tap(R.id.official_activity_button);
		// Right after switching tabs, a single loading row with an empty nickname is shown.
		assertEquals(":Loading…,", rows());
		settle();
		StubServer.requests.clear();
		// Refresh fetches recent_activity.plist again, and the official tab then lists three Club
		// rows.
		tap(R.id.refresh_button);
		settle();
		assertTrue(StubServer.requests.contains("/recent_activity.plist"));
		assertEquals("Club:Match day+,Club:Training photo,Club:Thanks fans,", rows());
		assertTrue(bold(R.id.official_activity_button));
		assertFalse(bold(R.id.user_activity_button));
		tap(R.id.user_activity_button);
		settle();
		assertEquals(users, rows());
		final ViewGroup g = (ViewGroup) view(R.id.activity_wrapper);
		// Clicking the text of rows 0 and 4 opens Playlist with guids 5 and 6.
		for (int r : new int[] {0, 4}) {
			final Intent open = click(g.getChildAt(r).findViewById(R.id.activity_content));
			assertEquals("com.zalralor.app_51082.videos.Playlist", open.getComponent().getClassName());
			assertEquals(r == 0 ? "5" : "6", open.getStringExtra(IntentExtras.get("guid")));
		}
		// The icon on row 6 opens MusicDetail, whose play button is visible.
		final Intent music = click(g.getChildAt(6).findViewById(R.id.activity_icon));
		assertEquals(View.VISIBLE, Robolectric.buildActivity(MusicDetail.class, music).setup().get().findViewById(R.id.play_button).getVisibility());
		// The icons on rows 1 and 3 open the RecentActivity screen.
		for (int r : new int[] {1, 3}) {
			assertEquals(RecentActivity.class.getName(), click(g.getChildAt(r).findViewById(R.id.activity_icon)).getComponent().getClassName());
		}
	}

	@Test
	public void noFeed() throws Exception {
		StubServer.down = "/recent_activity.plist";
		bind();
		// A failed feed gives one row with an empty nickname and the no-data message, and
		// refreshing does not change it.
		assertEquals(":" + ctx.getString(R.string.error_msg_no_app_data) + ",", rows());
		tap(R.id.refresh_button);
		settle();
		assertEquals(":" + ctx.getString(R.string.error_msg_no_app_data) + ",", rows());
	}

	@Test
	public void feedOnly() throws Exception {
		// Without the music controller only one service is started, and the widget shows the app
		// name, no play button and 8 rows.
		ConfigManager.get().getControllerToSectionMap().remove("MusicViewController");
		bind();
		assertEquals(1, services.size());
		assertEquals(ctx.getString(R.string.app_name), text(view(R.id.artist_name)));
		assertNull(view(R.id.play_button));
		assertEquals(8, ((ViewGroup) view(R.id.activity_wrapper)).getChildCount());
	}

	/** Track title/artist/album/shown flags of spinner, play, pause. */
	private String shown() {
		// For example, "Song 1/Artist 1/Album 1/001" means spinner hidden, play hidden and pause
		// visible.
		String s = text(view(R.id.track_title)) + "/" + text(view(R.id.artist_name)) + "/" + text(view(R.id.album_name)) + "/";
		for (int id : new int[] {R.id.progress_container, R.id.play_button, R.id.pause_button}) {
			s += view(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return s;
	}

	@Test
	public void player() throws Exception {
		for (int i = 1; i < 4; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8951/media/track" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		bind();
		assertTrue(shown().endsWith("/010"));
		tap(R.id.play_button);
		// Straight after play, the spinner and pause are both shown ("101") until the track is
		// prepared.
		assertTrue(shown().endsWith("/101"));
		settle();
		assertEquals("Song 1/Artist 1/Album 1/001", shown());
		assertTrue(MoroWidgetProvider.getMediaStreamer().isPlaying());
		tap(R.id.next_btn);
		// Next shows the loading text as the track title until the following track loads.
		assertTrue(shown().startsWith(ctx.getString(R.string.loading)));
		settle();
		assertEquals("Song 2/Artist 2/Album 2/001", shown());
		// Two previous presses from track 2 go 2, 1, then wrap to 3.
		tap(R.id.previous_btn);
		settle();
		tap(R.id.previous_btn);
		settle();
		assertEquals("Song 3/Artist 3/Album 3/001", shown());
		tap(R.id.pause_button);
		// After pause the spinner and play are shown ("110"); once settled, only play remains.
		assertTrue(shown().endsWith("/110"));
		settle();
		assertEquals("Song 3/Artist 3/Album 3/010", shown());
		assertFalse(MoroWidgetProvider.getMediaStreamer().isPlaying());
		StubServer.requests.clear();
		tap(R.id.play_button);
		settle();
		assertEquals("Song 3/Artist 3/Album 3/001", shown());
		// Resuming sends no server request.
		assertTrue(StubServer.requests.isEmpty());
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// The connectivity broadcast leaves the widget showing play instead of pause.
		assertEquals("Song 3/Artist 3/Album 3/010", shown());
	}

	@Test
	public void screen() throws Exception {
		final ListView list = Robolectric.buildActivity(RecentActivity.class).setup().get().getListView();
		// The screen lists 13 items, with the first user entry first and the last official entry
		// last.
		StubServer.await(() -> list.getCount() == 13);
		assertEquals("Ann: Great game!", list.getItemAtPosition(0));
		assertEquals("Club: Thanks fans", list.getItemAtPosition(12));
	}
}
