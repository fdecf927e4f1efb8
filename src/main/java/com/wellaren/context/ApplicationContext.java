/*
 * Builds the app-wide managers once at start-up and in order: the settings come first, since the
 * forum manager reads the base URL and module id from them, then the credential store; screens
 * reach all three through getApplicationContext.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumDataManager;

public final class ApplicationContext extends Application {

	public ConfigManager configManager;
	public ForumDataManager forumManager;
	public CredentialStore credentialStore;

	@Override
	public final void onCreate() {
		super.onCreate();
		configManager = new ConfigManager(this);
		forumManager = new ForumDataManager(configManager.appConfig);
		credentialStore = new CredentialStore(this);
	}

	/** The screens start activities from this context, which has no task of its own. */
	@Override
	public final void startActivity(Intent intent) {
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
