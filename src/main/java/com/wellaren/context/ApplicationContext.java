package com.wellaren.context;

import android.app.Application;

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
}
