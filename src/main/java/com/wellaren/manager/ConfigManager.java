/*
 * Reads the four settings from string and integer resources once, in the constructor, into one
 * mutable AppConfig that the managers and screens share; its fields can still be changed
 * afterwards, as the dark-theme test does.
 */
package com.wellaren.manager;

import android.content.Context;

import com.fixed.matches.app.R;

/** The app's settings, read from res/values/settings.xml. */
public final class ConfigManager {

	public static final class AppConfig {
		/** "LIGHT" or "DARK". */
		public String PrimaryBgColor;
		/** "#RRGGBB". */
		public String ActionBarBgColor;
		public long ForumModuleId;
		public String ForumBaseUrl;
	}

	public final AppConfig appConfig = new AppConfig();

	public ConfigManager(Context context) {
		appConfig.PrimaryBgColor = context.getString(R.string.PrimaryBgColor);
		appConfig.ActionBarBgColor = context.getString(R.string.ActionBarBgColor);
		appConfig.ForumModuleId = context.getResources().getInteger(R.integer.ForumModuleId);
		appConfig.ForumBaseUrl = context.getString(R.string.ForumBaseUrl);
	}
}
