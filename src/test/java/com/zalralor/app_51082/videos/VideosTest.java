/*
 * Covers the video screens opened from Home rows 3 and 4, with StubServer answering requests. The
 * helpers chain the navigation path. home(3) opens Playlist, which is ready once its ad banner
 * shows. Tapping Playlist row 0 opens Videos, which is ready once its spinner hides, and tapping a
 * Videos row opens the player screen for that row's kind. Setting StubServer.down makes one path
 * fail so the fallback branches can be checked.
 */
package com.zalralor.app_51082.videos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalralor.StubServer;
import com.zalralor.app_51082.R;
import com.zalralor.app_51082.home.Home;
import com.zalralor.constants.IntentExtras;
import com.zalralor.views.ThreadedImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * setup() runs the activity through its lifecycle, so its views exist on return.
	 */
	static <T extends Activity> T open(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Taps row pos and returns the intent the screen started. */
	static Intent tap(ListActivity a, int pos) {
		// A null view is enough because the click goes through the list's OnItemClickListener.
		a.getListView().performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent home(int pos) {
		return tap(Robolectric.setupActivity(Home.class), pos);
	}

	static boolean gone(Activity a) {
		return a.findViewById(R.id.progress_component_large).getVisibility() == View.GONE;
	}

	static String x(String name, Intent in) {
		return in.getStringExtra(IntentExtras.get(name));
	}

	static Playlist playlist() throws Exception {
		final Playlist p = open(Playlist.class, home(3));
		// The ad banner becoming visible is used as the signal that the playlist has finished
		// loading.
		StubServer.await(() -> p.findViewById(R.id.ad_banner).getVisibility() == View.VISIBLE);
		return p;
	}

	static Videos videos() throws Exception {
		final Videos v = open(Videos.class, tap(playlist(), 0));
		StubServer.await(() -> gone(v));
		return v;
	}

	@Test
	public void playlistShowsFramedGroupsOnThemeBackgroundThenAd() throws Exception {
		// thumb2.png is made to fail, so the second group's avatar should fall back to
		// default_image and its frame should stay invisible.
		StubServer.down = "/images/thumb2.png";
		final Playlist p = playlist();
		assertEquals("Videos", p.getSupportActionBar().getTitle());
		final ListView l = p.getListView();
		// Lays the list out at 480 by 800 so it creates its row views.
		l.layout(0, 0, 480, 800);
		assertEquals(2, l.getChildCount());
		final View ok = l.getChildAt(0), bad = l.getChildAt(1);
		final ImageView badImage = ((ThreadedImageView) bad.findViewById(R.id.avatar)).getImageView();
		// The theme background, the first avatar frame and the fallback drawable all arrive from
		// background loads, so all three are awaited together.
		StubServer.await(() -> p.findViewById(R.id.window_container).getBackground() instanceof BitmapDrawable
				&& ok.findViewById(R.id.avatar_frame).getVisibility() == View.VISIBLE
				&& shadowOf(badImage.getDrawable()).getCreatedFromResId() == R.drawable.default_image);
		assertEquals("Highlights", ((TextView) ok.findViewById(R.id.title)).getText());
		final int bg = ((BitmapDrawable) p.findViewById(R.id.window_container).getBackground()).getBitmap().getPixel(0, 0);
		// Luminance runs from 0 to 1. The background's top-left pixel must be lighter than the
		// title colour by more than 0.5.
		assertTrue(Color.luminance(bg) - Color.luminance(((TextView) ok.findViewById(R.id.title)).getCurrentTextColor()) > 0.5f);
		assertEquals("Interviews", ((TextView) bad.findViewById(R.id.title)).getText());
		assertEquals(View.INVISIBLE, bad.findViewById(R.id.avatar_frame).getVisibility());
	}

	@Test
	public void groupListsItsVideosAndTapPlaysByRow() throws Exception {
		final Videos v = videos();
		// Playlist row 0 passes groupId 10 to Videos.
		assertEquals("10", x("groupId", v.getIntent()));
		final ListAdapter a = v.getListView().getAdapter();
		assertEquals(2, a.getCount());
		assertEquals("Top saves", a.getItem(1));
		// Row 0 is a BrightCove video carrying token and id extras. Row 1 is a GenericVideo
		// carrying a direct URL.
		final Intent bc = tap(v, 0), g = tap(v, 1);
		assertEquals(BrightCove.class.getName(), bc.getComponent().getClassName());
		assertEquals("token1", x("bcToken", bc));
		assertEquals("1001", x("bcVideoId", bc));
		assertEquals(GenericVideo.class.getName(), g.getComponent().getClassName());
		assertEquals("http://localhost:8951/media/video2.mp4", x("url", g));
	}

	@Test
	public void brightCovePlaysCatalogVideoOrToastsErrorAndFinishes() throws Exception {
		final Intent in = tap(videos(), 0);
		final BrightCove b = open(BrightCove.class, in);
		StubServer.await(() -> gone(b));
		final VideoView vv = (VideoView) b.findViewById(R.id.video_view);
		// Video id 1001 resolves through the catalog to video1.mp4, which is set on the VideoView
		// and started.
		assertEquals("http://localhost:8951/media/video1.mp4", shadowOf(vv).getVideoURIString());
		assertTrue(vv.isPlaying());
		// putExtra changes in itself. With the unknown id 999, the screen toasts an error naming
		// the id and finishes.
		final BrightCove e = open(BrightCove.class, in.putExtra(IntentExtras.get("bcVideoId"), "999"));
		StubServer.await(e::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("999"));
	}

	@Test
	public void genericVideoPlaysUrlWhenPrepared() throws Exception {
		final GenericVideo g = open(GenericVideo.class, tap(videos(), 1));
		final VideoView vv = (VideoView) g.findViewById(R.id.generic_video_view);
		assertEquals("http://localhost:8951/media/video2.mp4", shadowOf(vv).getVideoURIString());
		// The spinner stays up until the VideoView reports it is prepared, so the test fires that
		// listener by hand.
		assertFalse(gone(g));
		shadowOf(vv).getOnPreparedListener().onPrepared(null);
		assertTrue(gone(g));
		assertTrue(vv.isPlaying());
	}

	@Test
	public void livestreamOpensTheOneChannelOrHidesSpinnerOnFailedFeed() throws Exception {
		final Intent in = home(4);
		final Livestream ls = open(Livestream.class, in);
		// With one channel in the feed, Livestream opens it through an ACTION_VIEW intent and
		// finishes.
		StubServer.await(ls::isFinishing);
		final Intent web = shadowOf(ls).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://mobile.livestream.com/zalralortv", web.getDataString());
		// With the feed down, the spinner hides and the screen stays open.
		StubServer.down = "/livestream.plist";
		final Livestream f = open(Livestream.class, in);
		StubServer.await(() -> gone(f));
		assertFalse(f.isFinishing());
	}
}
