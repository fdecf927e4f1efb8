/*
 * Keeps one user name and one password per module in the private forum_credentials preferences,
 * each under a prefix plus the module id, e.g. userName_1 for module 1; writes are applied
 * asynchronously, and reads return null when nothing is stored.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/** The user name and password of each forum module, in SharedPreferences; null clears. */
public final class CredentialStore {

	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public final String getUserName(ForumModule module) {
		return preferences.getString("userName_" + module.id, null);
	}

	public final String getPassword(ForumModule module) {
		return preferences.getString("password_" + module.id, null);
	}

	public final void setUserName(ForumModule module, String userName) {
		preferences.edit().putString("userName_" + module.id, userName).apply();
	}

	public final void setPassword(ForumModule module, String password) {
		preferences.edit().putString("password_" + module.id, password).apply();
	}
}
