/*
 * Covers the sports screens opened from Home rows 0 to 2, with StubServer answering requests.
 * Static helpers, which LikeTest also uses, build Home to get the intent for a row, build any
 * activity from an intent, and open a Roster and wait for its spinner to hide. The roster tests
 * check the athlete cover flow, the selection text, the tap and long-press intents, and a failing
 * feed. Screens that show web pages are checked through the URL loaded into their web view and by
 * calling their WebViewClient directly.
 */
package com.zalralor.app_51082.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.StubServer;
import com.zalralor.app_51082.ImageDetail;
import com.zalralor.app_51082.R;
import com.zalralor.app_51082.home.Home;
import com.zalralor.constants.IntentExtras;
import com.zalralor.coverflow.CoverFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportsTest {
	/**
	 * Base URL of the pages the web screens load from StubServer's local port.
	 */
	private static final String S = "http://localhost:8951/pages/";

	@Before
	public void setUp() throws Exception {
		// Started before each test because the screens fetch their data from it.
		StubServer.start();
	}

	/** The intent Home sends for its row at pos. */
	static Intent fromHome(int pos) {
		// A fresh Home is built on each call, so each call yields a new intent.
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		shadowOf(home.getListView()).performItemClick(pos);
		// Returns null if the click started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	static Roster roster(Intent in) throws Exception {
		final Roster r = start(Roster.class, in);
		// The large progress view turning GONE marks the end of the feed load, whether it
		// succeeded or failed, which rosterFeedErrorHidesSpinner relies on.
		StubServer.await(() -> r.findViewById(R.id.progress_component_large).getVisibility() == View.GONE);
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.web_view);
	}

	private static WebViewClient client(Activity a) {
		return shadowOf(web(a)).getWebViewClient();
	}

	@Test
	public void rosterShowsAthletes() throws Exception {
		final Roster r = roster(fromHome(0));
		final CoverFlow cf = (CoverFlow) r.findViewById(R.id.coverflow);
		assertTrue(StubServer.requests.contains("/roster_1.plist"));
		// roster_1.plist yields three athletes, and at least two covers are laid out as child
		// views.
		assertEquals(3, cf.getAdapter().getCount());
		assertTrue(cf.getChildCount() >= 2);
		// Child 1 of the first cover is its image view, so this waits until its headshot has
		// arrived from the server.
		StubServer.await(() -> ((ImageView) ((ViewGroup) cf.getChildAt(0)).getChildAt(1)).getDrawable() != null);
		assertEquals(View.VISIBLE, r.findViewById(R.id.bottombar).getVisibility());
		// Selecting cover 1 updates the bottom bar's title and number once the looper has run.
		cf.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bo Kim", text(r, R.id.title));
		assertEquals("10", text(r, R.id.number));
	}

	@Test
	public void rosterTapAndLongPress() throws Exception {
		final Roster r = roster(fromHome(0));
		final CoverFlow cf = (CoverFlow) r.findViewById(R.id.coverflow);
		// Clicking position 1 opens the detail for id 102. Position 2 gives id 103 further down.
		cf.performItemClick(cf.getChildAt(1), 1, 1);
		Intent in = shadowOf(r).getNextStartedActivity();
		assertEquals(SportsAthleteDetail.class.getName(), in.getComponent().getClassName());
		assertEquals("102", in.getStringExtra(IntentExtras.get("id")));
		// A long press on the selected cover starts ImageDetail, passing the headshot URL as the
		// thumbnail extra.
		cf.getSelectedView().showContextMenu();
		in = shadowOf(r).getNextStartedActivity();
		assertEquals("http://localhost:8951/images/headshot1.png", in.getStringExtra(IntentExtras.get("thumbnail")));
		final ImageDetail d = start(ImageDetail.class, in);
		// ImageDetail's action bar takes the roster screen's title.
		assertEquals("Roster", d.getSupportActionBar().getTitle());
		final ImageView iv = (ImageView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		StubServer.await(() -> iv.getDrawable() != null);
	}

	@Test
	public void rosterFeedErrorHidesSpinner() throws Exception {
		// categoryId 9 changes the feed path to roster_9.plist, which yields no athletes and
		// leaves the bottom bar hidden.
		final Roster r = roster(fromHome(0).putExtra(IntentExtras.get("categoryId"), "9"));
		assertTrue(StubServer.requests.contains("/roster_9.plist"));
		assertEquals(0, ((CoverFlow) r.findViewById(R.id.coverflow)).getAdapter().getCount());
		assertEquals(View.GONE, r.findViewById(R.id.bottombar).getVisibility());
	}

	@Test
	public void athleteDetailLoadsProfileAndBlocksLinks() throws Exception {
		final Roster r = roster(fromHome(0));
		final CoverFlow cf = (CoverFlow) r.findViewById(R.id.coverflow);
		cf.performItemClick(null, 2, 2);
		final SportsAthleteDetail a = start(SportsAthleteDetail.class, shadowOf(r).getNextStartedActivity());
		assertEquals(S + "athlete.html?id=103", shadowOf(web(a)).getLastLoadedUrl());
		// Returning true means the web view does not follow the link.
		assertTrue(client(a).shouldOverrideUrlLoading(web(a), S + "game.html?id=1"));
		final View p = a.findViewById(R.id.progress_component_large);
		assertEquals(View.VISIBLE, p.getVisibility());
		// onPageFinished hides the spinner, but only after the looper runs, hence the idle call.
		client(a).onPageFinished(web(a), S);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, p.getVisibility());
	}

	@Test
	public void scheduleOpensGamesAndStandingsBlockLinks() throws Exception {
		final SportsSchedule s = start(SportsSchedule.class, fromHome(1));
		assertEquals(S + "schedule.html", shadowOf(web(s)).getLastLoadedUrl());
		// Ordinary links are blocked and start no activity.
		assertTrue(client(s).shouldOverrideUrlLoading(web(s), S + "x.html"));
		assertNull(shadowOf(s).getNextStartedActivity());
		// A URL ending in game-1234 opens SportsGameDetail with id 1234 and the schedule's title.
		// That screen then loads game.html?id=1234.
		assertTrue(client(s).shouldOverrideUrlLoading(web(s), S + "game-1234"));
		final Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals("1234", in.getStringExtra(IntentExtras.get("id")));
		assertEquals("Schedule", in.getStringExtra(IntentExtras.get("title")));
		assertEquals(S + "game.html?id=1234", shadowOf(web(start(SportsGameDetail.class, in))).getLastLoadedUrl());
		final SportsStandings st = start(SportsStandings.class, fromHome(2));
		assertEquals(S + "standings.html", shadowOf(web(st)).getLastLoadedUrl());
		assertTrue(client(st).shouldOverrideUrlLoading(web(st), S + "x.html"));
	}
}
