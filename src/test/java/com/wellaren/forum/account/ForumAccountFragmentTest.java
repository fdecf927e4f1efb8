/*
 * Drives the forum account screen end to end against a forum started per test, checking the texts
 * on the account and forum cards, which screens each item starts and with which extras, and the
 * sign-in, sign-up, sign-out and refresh flows. Credentials are stored before launch, so each test
 * chooses a signed-in or signed-out start. Checks that follow an action wait for the card to be
 * rebuilt rather than reading it at once.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fixed.matches.app.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class ForumAccountFragmentTest extends ForumTestBase {

	/**
	 * The credentials are stored before launch so the first load, which begins during launch,
	 * finds them; passing null for both gives a signed-out start.
	 */
	private MainActivity open(String userName, String password) throws Exception {
		app.credentialStore.setUserName(module(), userName);
		app.credentialStore.setPassword(module(), password);
		return launch(MainActivity.class, null, R.id.card_account);
	}

	private static List<String> card(Activity activity, int id) {
		return texts(activity.findViewById(id));
	}

	/** Runs the action, then waits until the card is rebuilt. */
	private static void reload(Activity activity, int id, Runnable action) throws Exception {
		// A reload is detected by the card view holding a different Card object, not by changed
		// texts, so it is seen even when the texts come out the same.
		final CardViewNative card = (CardViewNative) activity.findViewById(id);
		final Object before = card.getCard();
		action.run();
		waitUntil(() -> card.getCard() != before);
	}

	private void assertStarted(Class<?> screen) {
		// Plain screens are recorded on the application, not on the activity;
		// getNextStartedActivity consumes each intent, so calls must match the clicks one to one
		// and in order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Every started screen must carry module id 1 as a long extra; a missing extra would read
		// as 0 and fail.
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	private IntentForResult assertStartedForResult(Activity activity, Class<?> screen, int requestCode) {
		// Screens started for a result are recorded on the activity, with the request code that
		// MainActivity checks: 3 for sign in, 7 for sign up.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(1L, started.intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	@Test
	public void openingSignsInWithTheStoredCredentials() throws Exception {
		startForum();
		MainActivity activity = open("alice", "alice-secret");
		// Signed in, the account card is headed by the user name and lists the member items, and
		// the forum card adds People.
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
		assertEquals(asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		final ImageView avatar = (ImageView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// The avatar arrives apart from the card texts, so it gets a wait of its own.
		waitUntil(() -> avatar.getDrawable() != null);
	}

	@Test
	public void signedOutAccountCardOffersSignInAndSignUp() throws Exception {
		startForum();
		MainActivity activity = open(null, null);
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		assertEquals(asList("Forum", "Statistics"), card(activity, R.id.card_forum));
		// The first header icon in the window must still have a drawable when no one is signed in.
		assertTrue(((ImageView) activity.findViewById(R.id.card_header_ico)).getDrawable() != null);
	}

	@Test
	public void signInScreenSignsTheUserIn() throws Exception {
		startForum();
		final MainActivity activity = open(null, null);
		click(activity, R.id.card_account, "Sign in");
		final IntentForResult started = assertStartedForResult(activity, ForumSignInActivity.class, 3);
		// The sign-in screen is built from the requested intent itself, so it sees the same
		// ARG_MODULE_ID.
		final Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class, started.intent).setup().get();
		((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
		((EditText) signIn.findViewById(R.id.password)).setText("alice-secret");
		signIn.findViewById(R.id.sign_in).performClick();
		assertTrue(signIn.isFinishing());
		// Robolectric does not deliver the result on its own; receiveResult hands the sign-in
		// screen's result code to MainActivity, whose request code 3 calls refreshNavigation.
		reload(activity, R.id.card_account, () -> shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).getResultCode(), null));
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
	}

	@Test
	public void signUpResultReloadsTheCards() throws Exception {
		startForum();
		final MainActivity activity = open(null, null);
		click(activity, R.id.card_account, "Sign up");
		final IntentForResult started = assertStartedForResult(activity, ForumSignUpActivity.class, 7);
		// Nothing is entered on a sign-up screen here; the test sets the manager's credentials
		// directly, and the reload that request code 7 triggers signs in with them.
		app.forumManager.setCredentials("bob", "bob-secret");
		reload(activity, R.id.card_account, () -> shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null));
		assertEquals("bob", card(activity, R.id.card_account).get(0));
	}

	@Test
	public void signedInItemsOpenTheirScreens() throws Exception {
		startForum();
		MainActivity activity = open("alice", "alice-secret");
		click(activity, R.id.card_account, "Messages");
		assertStarted(ForumMessageActivity.class);
		click(activity, R.id.card_account, "Conversations");
		assertStarted(ForumConversationActivity.class);
		click(activity, R.id.card_account, "Profile");
		// peek leaves the intent queued, so the assertStarted that follows can still consume it.
		Intent profile = shadowOf(app).peekNextStartedActivity();
		assertStarted(ForumProfileActivity.class);
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// The user id is read from the forum's userId field as a string.
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signOutAsksThenSignsOutEverywhere() throws Exception {
		startForum();
		final MainActivity activity = open("alice", "alice-secret");
		click(activity, R.id.card_account, "Sign out");
		// Cancelling the dialog must leave the user signed in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("alice", card(activity, R.id.card_account).get(0));

		click(activity, R.id.card_account, "Sign out");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to sign out?", shadowOf(dialog).getMessage().toString());
		// The positive button starts the sign-out, and the load that follows rebuilds the card.
		reload(activity, R.id.card_account, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// The load after the sign-out must not sign back in.
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
		// Both the stored and the in-memory credentials must be cleared; if either stayed, the
		// next load would sign back in.
		assertNull(app.credentialStore.getUserName(module()));
		assertNull(app.forumManager.userName);
		// Called directly and with no session left, this fetches as a guest, so the forum's online
		// total must equal its guest count.
		app.forumManager.fetchStatistics(1);
		assertEquals(module().statistics.guestOnline, module().statistics.totalOnline);
	}

	@Test
	public void forumCardOpensPeopleAndStatistics() throws Exception {
		// The argument sets guestPeopleAllowed to 1, which puts People on the signed-out forum
		// card.
		startForum("guestPeopleAllowed|1");
		MainActivity activity = open(null, null);
		click(activity, R.id.card_forum, "People");
		assertStarted(ForumPeopleActivity.class);
		click(activity, R.id.card_forum, "Statistics");
		assertStarted(ForumStatisticsActivity.class);
	}

	@Test
	public void refreshReloadsTheCardsAndIgnoresTapsDuringALoad() throws Exception {
		startForum();
		final MainActivity activity = open(null, null);
		// Credentials set only in memory are enough: the refresh item reloads the cards and signs
		// in with them.
		app.forumManager.setCredentials("alice", "alice-secret");
		reload(activity, R.id.card_account, () -> shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		assertEquals("alice", card(activity, R.id.card_account).get(0));

		// The fragment's private task field is read by reflection to tell whether a second refresh
		// started a new load.
		Field task = ForumAccountFragment.class.getDeclaredField("task");
		task.setAccessible(true);
		Object fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The first click starts a load; a second click while it runs must be ignored, leaving the
		// same task object in place.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Object running = task.get(fragment);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertSame(running, task.get(fragment));
	}

	@Test
	public void searchShowsWhenSignedInAndOpensTheSearchScreen() throws Exception {
		startForum();
		MainActivity activity = open(null, null);
		activity.supportInvalidateOptionsMenu();
		waitUntil(() -> true);
		// Signed out, the search item must be hidden under the default forum config.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

		// A second launch with stored credentials gives a signed-in screen in a fresh activity.
		activity = open("alice", "alice-secret");
		activity.supportInvalidateOptionsMenu();
		waitUntil(() -> true);
		Menu menu = shadowOf(activity).getOptionsMenu();
		MenuItem search = menu.findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		// Icons are checked by resource id, so the white variants must be the ones set on the menu
		// items.
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("derby", true);
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertStarted(ForumSearchActivity.class);
		assertEquals("derby", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void signUpNeedsSignUpAllowedAndPeopleAnUnrestrictedForum() throws Exception {
		// With sign-up turned off the account card loses Sign up, and a restricted forum hides
		// People even from a signed-in user.
		startForum("signUpAllowed|0", "restricted|1");
		MainActivity activity = open(null, null);
		assertEquals(asList("Account", "Sign in"), card(activity, R.id.card_account));
		activity = open("alice", "alice-secret");
		assertEquals(asList("Forum", "Statistics"), card(activity, R.id.card_forum));
	}

	@Test
	public void wrongPasswordLeavesTheCardSignedOut() throws Exception {
		startForum();
		// A refused sign-in must leave the same card as having no credentials at all.
		MainActivity activity = open("alice", "wrong");
		assertEquals(asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
	}

	@Test
	public void darkThemeGivesDarkLayoutsOnBothScreens() throws Exception {
		startForum();
		// The shared AppConfig is changed in place before either screen is launched, so both
		// screens see DARK.
		app.configManager.appConfig.PrimaryBgColor = "DARK";
		Activity account = open(null, null);
		// The extra must be a long: ForumStatisticsActivity reads it with getLongExtra, which
		// would return 0 for an int extra.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		Activity statistics = launch(ForumStatisticsActivity.class, intent, R.id.card_statistics_stats);
		for (Activity activity : asList(account, statistics)) {
			// On the dark theme, card titles are white and row labels use theme_dark_text on both
			// screens.
			assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
			assertEquals(app.getResources().getColor(R.color.theme_dark_text), ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
		}
	}
}
