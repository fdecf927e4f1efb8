/*
 * Keeps one ForumModule per id and fills it from the forum's JSON answers: loadConfig stores the
 * flags, signIn stores the session and user, fetchStatistics stores the figures or the failure
 * message, and signOut clears the session. Each network call goes through request, which resolves
 * a path against ForumBaseUrl. Network and parse errors are logged and swallowed, so callers read
 * the outcome from the module's fields afterwards, as getStatistics does. The calls block on the
 * network, so they must run off the main thread.
 */
package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Talks to the forum of each module over HTTP, at the base URL of the app's settings. */
public final class ForumDataManager {

	/**
	 * success tells whether data holds a value; message carries the forum's error text.
	 */
	public static final class ServiceResult<T> {
		public boolean success;
		public String message;
		public T data;
	}

	/** The credentials that the next sign-in uses. */
	public String userName;
	public String password;

	private final ConfigManager.AppConfig appConfig;
	/**
	 * Filled only in the constructor, so getForumModule returns null for every other id.
	 */
	private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();

	public ForumDataManager(ConfigManager.AppConfig appConfig) {
		this.appConfig = appConfig;
		modules.put(appConfig.ForumModuleId, new ForumModule(appConfig.ForumModuleId));
	}

	public final ForumModule getForumModule(long moduleId) {
		return modules.get(moduleId);
	}

	public final boolean hasCredentials() {
		// An empty string counts as absent, so an empty password skips sign-in altogether.
		return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password);
	}

	public final void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public final void loadConfig(long moduleId) {
		try {
			JSONObject json = request("config", null);
			ForumConfig config = new ForumConfig();
			config.signUpAllowed = json.optString("signUpAllowed", null);
			config.guestPeopleAllowed = json.optString("guestPeopleAllowed", null);
			config.guestSearch = json.optString("guestSearch", null);
			config.messages = json.optString("messages", null);
			config.conversations = json.optString("conversations", null);
			config.restricted = json.optString("restricted", null);
			getForumModule(moduleId).forumConfig = config;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** Signs in with the manager's credentials, if it has any; a refusal leaves the user null. */
	public final void signIn(long moduleId) {
		if (!hasCredentials()) {
			return;
		}
		ForumModule module = getForumModule(moduleId);
		try {
			// Values are URL-encoded, so a password such as a&b=c is posted as a%26b%3Dc and
			// cannot split the form.
			JSONObject json = request("signin", "name=" + encode(userName) + "&password=" + encode(password));
			// optBoolean reads a missing success as false, and that path returns before any field
			// of the module is set.
			if (!json.optBoolean("success")) {
				ErrorLogger.log(new Exception(json.optString("message")));
				return;
			}
			JSONObject member = json.getJSONObject("user");
			ForumUser user = new ForumUser();
			user.userId = member.getString("userId");
			user.userName = member.getString("userName");
			if (!member.isNull("avatarUrl")) {
				user.avatarUrl = new URL(new URL(appConfig.ForumBaseUrl), member.getString("avatarUrl")).toString();
			}
			// Both are set only after every field has parsed, so a malformed answer leaves the
			// module as it was.
			module.sessionId = json.getString("session");
			module.user = user;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/** Ends the module's session on the forum; true when the forum ended it. */
	public final boolean signOut(long moduleId) {
		ForumModule module = getForumModule(moduleId);
		// The local session is cleared before any network call, so the module reads signed out
		// even when the forum cannot be reached or refuses.
		String session = module.sessionId;
		module.sessionId = null;
		module.user = null;
		if (session == null) {
			return false;
		}
		try {
			return request("signout", "session=" + encode(session)).optBoolean("success");
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public final void fetchStatistics(long moduleId) {
		ForumModule module = getForumModule(moduleId);
		try {
			// Without a session the figures are fetched as a guest; with one, it is passed as a
			// query parameter, e.g. statistics?session=abc.
			JSONObject json = request("statistics" + (module.sessionId == null ? "" : "?session=" + encode(module.sessionId)), null);
			if (!json.optBoolean("success")) {
				module.statisticsMessage = json.optString("message", null);
				return;
			}
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = figure(json, "totalThreads");
			statistics.totalPosts = figure(json, "totalPosts");
			statistics.totalMembers = figure(json, "totalMembers");
			statistics.activeMembers = figure(json, "activeMembers");
			statistics.totalOnline = figure(json, "totalOnline");
			statistics.guestOnline = figure(json, "guestOnline");
			module.statistics = statistics;
			module.statisticsMessage = null;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final ServiceResult<ForumStatistics> getStatistics(long moduleId) {
		ForumModule module = getForumModule(moduleId);
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		// Reflects only what fetchStatistics left: after a good fetch followed by a refused one,
		// success is true with the old figures and the newer message.
		result.success = module.statistics != null;
		result.message = module.statisticsMessage;
		result.data = module.statistics;
		return result;
	}

	private static Long figure(JSONObject json, String name) throws Exception {
		return json.isNull(name) ? null : json.getLong(name);
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** GETs the path under the base URL, or POSTs the form when there is one, and reads the JSON answer. */
	private JSONObject request(String path, String form) throws Exception {
		// Relative resolution drops the base's last path segment unless it ends with a slash, so
		// ForumBaseUrl needs a trailing slash for paths to land under it.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL(appConfig.ForumBaseUrl), path).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			// setDoOutput makes HttpURLConnection send a POST; without a form the request stays a
			// GET.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getInputStream throws for HTTP error codes, so a 4xx or 5xx answer reaches the
			// callers' catch blocks rather than being parsed.
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
