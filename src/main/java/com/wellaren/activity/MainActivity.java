package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/** The launcher: the account screen of the app's forum module. */
public final class MainActivity extends BaseActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext app = (ApplicationContext) getApplicationContext();
		showFragment(savedInstanceState, new ForumAccountFragment(), app.configManager.appConfig.ForumModuleId);
	}

	/** Reloads the account screen's cards, through the fragment's result path 111, and the menu. */
	public final void refreshNavigation() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment != null) {
			fragment.onActivityResult(111, RESULT_OK, null);
		}
		supportInvalidateOptionsMenu();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3: sign in, 7: sign up
		if (requestCode == 3 || requestCode == 7) {
			refreshNavigation();
		}
	}
}
