/*
 * Drives the like action on an athlete detail screen, reached through Home row 0 and the roster's
 * first cover, with StubServer answering requests. When no token is saved, tapping like shows a
 * WeiboLoginFragment dialog. The redirect helper fakes the sign-in redirect by calling the dialog
 * web view client's onPageStarted with a URL fragment. The tests check three cases: a token leads
 * to a verify request, saved prefs and the like request; a failed verify saves nothing; an error
 * redirect keeps the dialog and the old prefs. All tests share the PrefManager instance, reading
 * and writing it directly.
 */
package com.zalralor.app_51082.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.zalralor.StubServer;
import com.zalralor.app_51082.R;
import com.zalralor.app_51082.user.WeiboLoginFragment;
import com.zalralor.helpers.PrefManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {
	/**
	 * This is the path StubServer records for the like call. The id is the athlete opened in
	 * setUp, and the token is the one the redirect passes.
	 */
	private static final String	LIKE	= "/like.json?controller=MRSPlayerViewController&id=101&access_token=abc";
	private final PrefManager	prefs	= PrefManager.get();
	private SportsAthleteDetail	a;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		final Roster r = SportsTest.roster(SportsTest.fromHome(0));
		((AdapterView<?>) r.findViewById(R.id.coverflow)).performItemClick(null, 0, 0);
		a = SportsTest.start(SportsAthleteDetail.class, shadowOf(r).getNextStartedActivity());
	}

	/** Taps the like item in the action bar; the login dialog it shows, or null. */
	private WeiboLoginFragment tapLike() {
		final ArrayList<View> out = new ArrayList<View>();
		// Finds the action bar item by its visible label, so this depends on the like string.
		// get(0) throws if no view carries that text.
		a.getWindow().getDecorView().findViewsWithText(out, a.getString(R.string.like), View.FIND_VIEWS_WITH_TEXT);
		out.get(0).performClick();
		// Idling the main looper lets the fragment transaction commit before the lookup by tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (WeiboLoginFragment) a.getSupportFragmentManager().findFragmentByTag(WeiboLoginFragment.TAG);
	}

	/** Starts a page in the dialog's web view, as the redirect does. */
	private static void redirect(WeiboLoginFragment f, String fragment) {
		final WebView w = (WebView) f.getView().findViewById(R.id.web_view);
		// The result travels in the URL fragment after '#', the way an implicit-grant redirect
		// delivers a token or an error.
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://localhost/cb#" + fragment, null);
	}

	@Test
	public void likeSignsInThenSends() throws Exception {
		final WeiboLoginFragment f = tapLike();
		assertTrue(f.getDialog().isShowing());
		// now is read before the redirect. expires_in=3600 seconds should become now + 3,600,000
		// ms, and the check allows 5,000 ms either side.
		final long now = System.currentTimeMillis();
		redirect(f, "access_token=abc&expires_in=3600");
		// Polls until both the like request and the sent toast appear, because verification and
		// the like call run asynchronously.
		StubServer.await(() -> StubServer.requests.contains(LIKE) && a.getString(R.string.like_sent).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.requests.contains("/weibo/verify.json?access_token=abc"));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.logged_in_msg)));
		assertEquals("abc", prefs.getString("weibo_token"));
		assertEquals(now + 3600000, Long.parseLong(prefs.getString("weibo_exp")), 5000);
		// Clearing the recorded requests makes the next await prove that a fresh like call was
		// sent.
		StubServer.requests.clear();
		// With a stored, unexpired token, the tap sends the like directly and no dialog fragment
		// exists.
		assertNull(tapLike()); // login dialog gone, none shown again
		StubServer.await(() -> StubServer.requests.contains(LIKE));
	}

	@Test
	public void failedVerifyIsNoLogin() throws Exception {
		// Naming the path in down makes StubServer fail it, so token verification fails.
		StubServer.down = "/weibo/verify.json";
		StubServer.requests.clear();
		final WeiboLoginFragment f = tapLike();
		redirect(f, "access_token=abc&expires_in=3600");
		// The dialog is dismissed even though verification failed.
		StubServer.await(() -> f.getDialog() == null);
		assertTrue(StubServer.requests.contains("/weibo/verify.json?access_token=abc"));
		// Neither the logged-in toast nor the like-sent toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		// No token was saved, so a second tap shows the sign-in dialog again.
		assertTrue(tapLike().getDialog().isShowing());
		assertFalse(StubServer.requests.contains(LIKE));
	}

	@Test
	public void expiredTokenOrNoTokenRedirectKeepsDialog() throws Exception {
		prefs.setString("weibo_token", "old");
		// An expiry of 1000 ms after the epoch is long past, so the stored token counts as expired
		// and the tap shows the dialog.
		prefs.setString("weibo_exp", "1000");
		final WeiboLoginFragment f = tapLike();
		// An error fragment carries no token, so the prefs must keep their old values.
		redirect(f, "error=access_denied");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(f.getDialog().isShowing());
		assertEquals("old", prefs.getString("weibo_token"));
		assertEquals("1000", prefs.getString("weibo_exp"));
	}
}
