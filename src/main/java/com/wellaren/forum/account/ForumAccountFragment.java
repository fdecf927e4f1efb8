/*
 * Shows a forum module's account screen as two cards: one with account actions that depend on
 * sign-in state, and one with forum links. onActivityCreated reads ARG_MODULE_ID, looks up the
 * module session and starts LoadCardsTask. That task loads the forum config if it is absent and
 * signs in with stored credentials when no user is set, then rebuilds both cards from the session
 * and fades out the progress bar. The options menu offers search when guest search is enabled or a
 * user is signed in. Refresh, and a result with request code 111, rerun the load. Card rows start
 * screens chosen by their action string, and sign-out clears stored credentials before running
 * SignOutTask.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fixed.matches.app.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate by casting the application context; supplies the config, forum manager and
	 * credential store used by every part of this fragment, including the inner cards.
	 */
	protected ApplicationContext app;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Forum module for moduleId, set in onActivityCreated. The card builders read it, and sign-in
	 * and sign-out change its user.
	 */
	private ForumModule session;
	/**
	 * Most recently started load; refresh checks its status so that two loads do not overlap.
	 */
	private LoadCardsTask task;

	private SearchView searchView;

	/**
	 * Taken from ARG_MODULE_ID and passed as the same extra to every screen this fragment opens.
	 */
	protected long moduleId;

	/**
	 * Kept so onQueryTextSubmit can collapse the search box after launching a search.
	 */
	protected MenuItem searchMenuItem = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
		// fragment.
		setHasOptionsMenu(true);
		app = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		// Only the exact string "DARK" picks the dark layout; any other value gets the light one,
		// and a null value would throw here.
		if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
			v = inflater.inflate(
					R.layout.forum_account_dark, null);
		} else {
			v = inflater.inflate(
					R.layout.forum_account_light, null);
		}
		return v;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Load moduleId
		Bundle arg = getArguments();
		// getArguments must be non-null; a missing key yields 0 from Bundle.getLong rather than
		// failing.
		moduleId = arg.getLong("ARG_MODULE_ID");
		session = app.forumManager.getForumModule(moduleId);

		// UI
		accountCard = (CardViewNative) getActivity().findViewById(
				R.id.card_account);
		// The cards are found through the activity's view tree and stay hidden until the first
		// load finishes, so stale or empty cards are never shown.
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Load cards
		task = new LoadCardsTask();
		task.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchMenuItem = menu.findItem(R.id.menu_search);

			// Search needs either guest search or a signed-in user, and the host must be
			// MainActivity. If session is still null, the call throws, is logged by the outer
			// catch, and the item keeps its XML visibility.
			if ((session.isGuestSearchEnabled() || session.isSignedIn())
					&& getActivity() instanceof MainActivity) {
				searchMenuItem.setVisible(true);

				searchView = (SearchView) searchMenuItem.getActionView();
				// Search setup has its own try, so a failure there is logged and the icons below
				// are still themed.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));

					SearchManager searchManager = (SearchManager) app
							.getSystemService(Context.SEARCH_SERVICE);
					// The searchable info comes from the host activity's component, so the search
					// box uses that activity's searchable configuration.
					if (null != searchManager) {
						SearchableInfo info = searchManager
								.getSearchableInfo(getActivity()
										.getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}

				// White icons on a dark action bar
				if (ColorUtils.getContrastColor(Color.parseColor(app.configManager.appConfig.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchMenuItem.setVisible(false);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh tap while a load is still running is ignored; a new task starts only when
			// none exists or the last one has finished.
			if (task == null || task.status == BaseAsyncTask.TaskStatus.FINISHED) {
				task = new LoadCardsTask();
				task.execute();
			}
			break;
		}
		// Even after a refresh is handled, the result of the superclass call is returned, so other
		// handlers still see the item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 reloads, whatever the result code. The sign-in and sign-up screens
		// below use codes 3 and 7 through the activity, and those codes do not match here.
		if (requestCode == 111) {

			// Reload forum cards
			task = new LoadCardsTask();
			task.execute();
		}
	}

	@Override
	public final boolean onClose() {
		// Returning false leaves SearchView's default close behaviour in place, which clears the
		// text and dismisses the box.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(app, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		app.startActivity(intent);
		searchMenuItem.collapseActionView();
		// Returning true marks the query as handled, so SearchView does not fire its own search
		// intent in addition to the one started above.
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// False leaves text changes to SearchView's default handling, such as suggestions.
		return false;
	}

	private final class LoadCardsTask extends BaseAsyncTask {

		@Override
		protected final void onCancelled() {

		}

		@Override
		protected final Object doInBackground() {
			// LoadCards returns true or false, but onPostExecute ignores it, so the cards are
			// rebuilt from whatever the session holds even after a failed sign-in.
			return LoadCards();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// A detached fragment has no usable activity or views, so the update is dropped.
			if (!ForumAccountFragment.this.isAdded()) {
				return;
			}

			// Account Card
			AccountCard accountCardData = new AccountCard(app);
			// init() runs the initCardHeader, initCard and initChildren overrides below, so the
			// card reflects the session as it stands after the background work.
			accountCardData.init();

			// The first load attaches a card to the view; later loads replace the existing card in
			// place.
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountCardData);
			} else {
				accountCard.replaceCard(accountCardData);
			}
			accountCard.setVisibility(View.VISIBLE);

			// Forum Card
			ForumCard forumCardData = new ForumCard(app);
			forumCardData.init();

			if (forumCard.getCard() == null) {
				forumCard.setCard(forumCardData);
			} else {
				forumCard.replaceCard(forumCardData);
			}
			forumCard.setVisibility(View.VISIBLE);

			ProgressBar progressBar;
			try {
				// The view can be gone by the time the task finishes; in that case the bar is left
				// as is.
				if(ForumAccountFragment.this.getView() != null)
				{
					progressBar = (ProgressBar) ForumAccountFragment.this.getView()
							.findViewById(R.id.progress);
					Animation animation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.fade_out_fast);
					// A fade animation does not change visibility, so the listener hides the bar
					// at the end; without it the bar would reappear.
					animation.setAnimationListener(new ProgressAnimationListener(
							progressBar));
					progressBar.startAnimation(animation);
				}

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected final void onPreExecute() {
			try {
				// If getView() is null this throws; the exception is logged and loading continues
				// without a visible bar.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(
						R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		private final Boolean LoadCards() {
			try {

				// The config is fetched only once per session; later loads reuse it.
				if (session.forumConfig == null) {
					app.forumManager.loadConfig(moduleId);
				}

				// Sign-in
				if (session.user == null) {
					if (!app.forumManager.hasCredentials()) {
						String userName = app.credentialStore.getUserName(session);
						String secret = app.credentialStore.getPassword(session);
						app.forumManager.setCredentials(userName, secret);
					}
					app.forumManager.signIn(moduleId);
				}

				return true;
			} catch (Exception e) {
				// Any failure in config loading or sign-in is logged here and reported as false.
				ErrorLogger.log(e);
				return false;
			}
		}

	}

	/**
	 * Runs sign-out in the background and keeps the server's answer in _result. It then clears the
	 * manager's userName and password fields, so the next LoadCardsTask reads credentials from the
	 * store again.
	 */
	private final class SignOutTask extends BaseAsyncTask {

		private boolean _result;

		@Override
		protected final void onCancelled() {

		}

		@Override
		protected final Object doInBackground() {
			_result = app.forumManager.signOut(moduleId);
			app.forumManager.userName = null;
			app.forumManager.password = null;
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			try {
				ForumAccountFragment.this.isAdded();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected final void onPreExecute() {

		}

	}

	/**
	 * Hides the given progress bar once its fade-out animation ends.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the forum links card. Its rows always include Statistics and, when the rules below
	 * allow, People first.
	 */
	public final class ForumCard extends
			it.gmariotti.cardslib.library.prototypes.CardWithList {

		private List<ListObject> items;

		public ForumCard(Context context) {
			super(context);

		}

		@Override
		protected final ForumCardHeader initCardHeader() {
			ForumCardHeader header = new ForumCardHeader(mContext);
			header.mTitle = getString(R.string.forum);
			return header;
		}

		@Override
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<ListObject> initChildren() {

			items = new ArrayList<ListObject>();

			boolean showPeopleLink = false;
			// People is shown only when the config is loaded, the module is not restricted, and
			// either guests may browse people (exact value "1") or the user is signed in. Example:
			// guestPeopleAllowed is "0" and the user is signed out, so only Statistics is shown.
			if (session.forumConfig != null
					&& !session.isRestricted()
					&& ((session.forumConfig.guestPeopleAllowed != null && session.forumConfig.guestPeopleAllowed
							.equals("1")) || session.isSignedIn())) {
				showPeopleLink = true;
			}

			// People Menu
			if (showPeopleLink) {
				ForumCardItem cardItem = new ForumCardItem(this);
				cardItem.label = getString(R.string.people);
				cardItem.action = "PEOPLE";
				cardItem.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(cardItem);
			}

			// Statistics Menu
			ForumCardItem cardItem = new ForumCardItem(this);
			cardItem.label = getString(R.string.statistics);
			cardItem.action = "STATISTICS";
			cardItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(cardItem);

			return items;
		}

		@Override
		public final int getChildLayoutId() {
			// Uses the same exact "DARK" test as onCreateView, so row layouts match the screen
			// theme.
			if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public final View setupChildView(ListObject item, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			ForumCardItem i = (ForumCardItem) item;
			label.setText(i.label);
			// No row sets value, so this TextView receives null, which a TextView shows as empty
			// text.
			value.setText(i.value);
			icon.setImageResource(i.iconRes);
			// Both cards apply this tint: alpha 200 of 255, about 78% opaque, over the RGB
			// components 60, 178, 239.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		public final class ForumCardHeader extends CardHeader {

			/**
			 * initCardHeader never sets this, so the forum header's icon view is hidden.
			 */
			public String iconUrl;

			public ForumCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				// Guards against being called without an inflated header view.
				if (view == null)
					return;

				SimpleDraweeView icon = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);
				if (icon != null) {
					if (TextUtils.isEmpty(iconUrl)) {
						icon.setVisibility(View.GONE);
					} else {
						try {
							// Set controller
							icon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(Uri.parse(iconUrl))
											.build())
									.setTapToRetryEnabled(false)
									.setOldController(icon.getController())
									.build());
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				}

				TextView title = (TextView) view
						.findViewById(R.id.card_header_title);
				if (title != null) {
					title.setText(mTitle);
					// The title colour follows the same "DARK" test as the rest of the screen.
					if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
						title.setTextColor(app.getResources().getColor(
								R.color.theme_dark_title));
					} else {
						title.setTextColor(app.getResources().getColor(
								R.color.theme_light_title));
					}

				}

			}
		}

		/**
		 * A card row. action selects the screen opened on click; label, value and iconRes fill the
		 * row view.
		 */
		public final class ForumCardItem extends DefaultListObject {

			public String action;
			public String label;
			public String value;
			public int iconRes;

			public ForumCardItem(Card header) {
				super(header);

				// Open the screen of the clicked item
				OnItemClickListener clickListener = new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject item) {
						ForumCardItem i = (ForumCardItem) item;
						if (i.action.equals("STATISTICS")) {
							Intent intent = new Intent(app,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						} else if (i.action.equals("PEOPLE")) {
							Intent intent = new Intent(app,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						}
					}
				};
				// Add Action
				setOnItemClickListener(clickListener);
			}

		}

	}

	/**
	 * Builds the account card. Its header and rows depend on whether the session is signed in.
	 */
	public final class AccountCard extends
			it.gmariotti.cardslib.library.prototypes.CardWithList {

		private List<ListObject> items;

		public AccountCard(Context context) {
			super(context);

		}

		@Override
		protected final AccountCardHeader initCardHeader() {
			AccountCardHeader header = new AccountCardHeader(mContext);
			// A signed-in user with a non-empty name gets that name as the title and their avatar
			// URL. Anyone else gets the generic account title and no URL, which makes the header
			// show a default avatar.
			if (!session.isSignedIn() || TextUtils.isEmpty(session.user.userName)) {
				header.mTitle = getString(R.string.account);
			} else {
				header.mTitle = session.user.userName;
				header.iconUrl = session.user.avatarUrl;
			}
			return header;
		}

		@Override
		protected final void initCard() {
			setShadow(false);
		}

		@Override
		protected final List<ListObject> initChildren() {

			items = new ArrayList<ListObject>();

			// Example: when signed out with signUpAllowed "1", the rows are Sign in and Sign up.
			// When signed in with messages enabled and conversations disabled, they are Messages,
			// Profile and Sign out.
			if (!session.isSignedIn()) {
				AccountCardItem cardItem = new AccountCardItem(this);
				cardItem.label = getString(R.string.sign_in);
				cardItem.action = "SIGNIN";
				cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(cardItem);
			}

			if (!session.isSignedIn()) {
				// Sign-up needs a loaded config whose signUpAllowed is exactly "1"; null or any
				// other value hides the row.
				if(session.forumConfig != null && session.forumConfig.signUpAllowed != null && session.forumConfig.signUpAllowed.equals("1")){
					AccountCardItem cardItem = new AccountCardItem(this);
					cardItem.label = getString(R.string.sign_up);
					cardItem.action = "SIGNUP";
					cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
					items.add(cardItem);
				}

			}

			if (session.isSignedIn() && session.isMessageEnabled()) {
				AccountCardItem cardItem = new AccountCardItem(this);
				cardItem.label = getString(R.string.messages);
				cardItem.action = "MESSAGE";
				cardItem.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(cardItem);
			}

			if (session.isSignedIn() && session.isConversationEnabled()) {
				AccountCardItem cardItem = new AccountCardItem(this);
				cardItem.label = getString(R.string.conversations);
				cardItem.action = "CONVERSATION";
				cardItem.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(cardItem);
			}

			if (session.isSignedIn()) {
				AccountCardItem cardItem = new AccountCardItem(this);
				cardItem.label = getString(R.string.profile);
				cardItem.action = "PROFILE";
				cardItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(cardItem);
			}

			if (session.isSignedIn()) {
				AccountCardItem cardItem = new AccountCardItem(this);
				cardItem.label = getString(R.string.sign_out);
				cardItem.action = "SIGNOUT";
				cardItem.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(cardItem);
			}

			return items;
		}

		@Override
		public final int getChildLayoutId() {
			if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public final View setupChildView(ListObject item,
				View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			AccountCardItem i = (AccountCardItem) item;
			label.setText(i.label);
			value.setText(i.value);
			icon.setImageResource(i.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		public final class AccountCardHeader extends CardHeader {

			public String iconUrl;

			public AccountCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void setupInnerViewElements(View view) {
				if (view == null)
					return;

				SimpleDraweeView icon = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);

				if (icon != null) {
					try {
						// With no avatar URL, a bundled default avatar is shown, with the dark or
						// light variant chosen by the same theme test.
						if (TextUtils.isEmpty(iconUrl)) {
							if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
								icon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithResourceId(R.drawable.default_avatar_dark)
												.build())
										.setTapToRetryEnabled(false)
										.setOldController(icon.getController())
										.build());
							} else {
								icon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithResourceId(R.drawable.default_avatar_light)
												.build())
										.setTapToRetryEnabled(false)
										.setOldController(icon.getController())
										.build());
							}

						} else {

							// Set controller
							icon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(Uri.parse(iconUrl))
											.build())
									.setTapToRetryEnabled(false)
									.setOldController(icon.getController())
									.build());
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				TextView title = (TextView) view
						.findViewById(R.id.card_header_title);
				if (title != null) {
					title.setText(mTitle);
					if (app.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
						title.setTextColor(app.getResources().getColor(
								R.color.theme_dark_title));
					} else {
						title.setTextColor(app.getResources().getColor(
								R.color.theme_light_title));
					}
				}

			}
		}

		/**
		 * Account card row; action decides what a click does, and label, value and iconRes fill
		 * the row view.
		 */
		public final class AccountCardItem extends DefaultListObject {

			public String action;
			public String label;
			public String value;
			public int iconRes;

			public AccountCardItem(Card header) {
				super(header);

				// Open the screen of the clicked item
				OnItemClickListener clickListener = new OnItemClickListener() {
					@Override
					public final void onItemClick(ListObject item) {
						AccountCardItem i = (AccountCardItem) item;
						if (i.action.equals("MESSAGE")) {
							Intent intent = new Intent(app,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						} else if (i.action.equals("CONVERSATION")) {
							Intent intent = new Intent(app,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						} else if (i.action.equals("SETTINGS")) {
							Intent intent = new Intent(app,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						} else if (i.action.equals("PEOPLE")) {
							Intent intent = new Intent(app,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							app.startActivity(intent);
						} else if (i.action.equals("PROFILE")) {
							// The sign-in state is checked again at click time because it may have
							// changed since the card was built. The profile screen also receives
							// the user's name and id.
							if (session.isSignedIn()) {
								Intent intent = new Intent(app,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID",
										moduleId);
								intent.putExtra("ARG_USER_NAME",
										session.user.userName);
								intent.putExtra("ARG_USER_ID",
										session.user.userId);
								app.startActivity(intent);
							}
						} else if (i.action.equals("SIGNIN")) {
							Intent intent = new Intent(app,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Started through the host activity with code 3, and sign-up below
							// with code 7, so the results go to the activity's onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (i.action.equals("SIGNUP")) {
							Intent intent = new Intent(app,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (i.action.equals("SIGNOUT")) {
							// Alert
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
											.setPositiveButton(
													getString(R.string.yes),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,
																int which) {
															// After Yes, the local user and stored credentials
															// are cleared before the background sign-out starts,
															// so the session reads as signed out at once. The
															// cast requires the host to be MainActivity. No only
															// dismisses the dialog.
															session.user = null;
															app.credentialStore.setUserName(session, null);
															app.credentialStore.setPassword(session, null);
															(new SignOutTask()).execute();
															((MainActivity) ForumAccountFragment.this
																	.getActivity()).refreshNavigation();
														}
													})
											.setNegativeButton(
													getString(R.string.no), null)
											.show();

						}
					}
				};
				// Add Action
				setOnItemClickListener(clickListener);
			}

		}

	}

}
