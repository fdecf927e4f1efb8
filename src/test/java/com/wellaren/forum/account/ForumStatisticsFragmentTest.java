/*
 * Robolectric tests of the forum statistics screen against a live local ForumServer. Each test
 * starts the forum through ForumTestBase and may override a config flag or the module's
 * statistics. It then launches ForumStatisticsActivity and waits until a given view is visible.
 * The tests check the card's texts in view order, the latest toast and the refresh icon's
 * drawable. startForum must run before open, because open builds its intent from the app context
 * that startForum assigns.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fixed.matches.app.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public final class ForumStatisticsFragmentTest extends ForumTestBase {

	private Activity open(int shownId) throws Exception {
		// The screen gets module id 1 through the ARG_MODULE_ID extra; shownId is the view that
		// must become visible before the activity is returned.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		return launch(ForumStatisticsActivity.class, intent, shownId);
	}

	/**
	 * Only totalPosts is set and the rest keep their defaults; with this, the card shows just the
	 * Posts row under its header.
	 */
	private static ForumStatistics posts(long posts) {
		ForumStatistics statistics = new ForumStatistics();
		statistics.totalPosts = posts;
		return statistics;
	}

	@Test
	public void showsTheFiguresCountedByTheForum() throws Exception {
		startForum();
		Activity activity = open(R.id.card_statistics_stats);
		// ForumServer counts thread, post and member lines in forum.txt. The app's own request has
		// no session, so its address counts as the single guest, giving Online 1. Active members 0
		// holds only while no member's last activity falls within 30 days of today.
		assertEquals(asList("Statistics", "Threads", "2", "Posts", "5", "Members", "3", "Active members", "0", "Online", "1",
				"Guests online", "1"), texts(activity.findViewById(R.id.card_statistics_stats)));
	}

	@Test
	public void tappingARowToastsItsFullValue() throws Exception {
		startForum();
		// The value is formatted with grouping to "1,234,567,890,123,456,789", 25 characters. The
		// row keeps the first 19, "1,234,567,890,123,4", and adds "...", while a tap toasts the
		// whole string.
		module().statistics = posts(1234567890123456789L);
		Activity activity = open(R.id.card_statistics_stats);
		assertEquals(asList("Statistics", "Posts", "1,234,567,890,123,4..."), texts(activity.findViewById(R.id.card_statistics_stats)));
		click(activity, R.id.card_statistics_stats, "Posts");
		assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAndResult111Reload() throws Exception {
		startForum();
		final Activity activity = open(R.id.card_statistics_stats);
		// On the default action bar the refresh icon is the white one; the light-bar case is
		// checked at the end.
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		module().statistics = posts(7);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// waitUntil drives the main looper, so the reload finishes and the new value appears
		// without a real UI thread.
		waitUntil(() -> texts(activity.findViewById(R.id.card_statistics_stats)).contains("7"));
		// The result is delivered straight to the fragment in android.R.id.content. Request code
		// 111 with result code 0 and null data still reloads the figures, which the 8 shows.
		module().statistics = posts(8);
		((ForumStatisticsActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
		waitUntil(() -> texts(activity.findViewById(R.id.card_statistics_stats)).contains("8"));
	}

	@Test
	public void failedFetchShowsTheEmptyViewAndTheForumsMessage() throws Exception {
		// Setting restricted to 1 makes the server refuse statistics to requests without a
		// session. The screen then falls back to the empty view and toasts the server's message.
		startForum("restricted|1");
		open(R.id.empty);
		assertEquals("Only members can see the statistics", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noFiguresShowTheEmptyView() throws Exception {
		startForum();
		// With every figure left at its default, the card is hidden and the empty view shows,
		// without any toast.
		module().statistics = new ForumStatistics();
		Activity activity = open(R.id.empty);
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheForumDownBothScreensStillShow() throws Exception {
		startForum();
		// With the server stopped before the screen opens, the fetch fails without a server
		// message. That leaves the empty view and no toast, and the main screen's account card
		// still offers sign-in.
		forum.stop();
		open(R.id.empty);
		assertNull(ShadowToast.getTextOfLatestToast());
		Activity main = launch(MainActivity.class, null, R.id.card_account);
		assertEquals(asList("Account", "Sign in"), texts(main.findViewById(R.id.card_account)));
	}

	@Test
	public void refreshIconIsBlackOnALightActionBar() throws Exception {
		startForum();
		// The colour is set before the activity opens, since the icon checked is the one on the
		// menu the launched activity builds; this yellow counts as light and gets the black icon.
		app.configManager.appConfig.ActionBarBgColor = "#FFEB3B";
		Activity activity = open(R.id.card_statistics_stats);
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}
}
