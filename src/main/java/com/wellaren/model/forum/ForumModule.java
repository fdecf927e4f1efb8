package com.wellaren.model.forum;

/** One forum module of the app: what is known of its forum and of the signed-in user. */
public final class ForumModule {

	public final long id;
	public ForumConfig forumConfig;
	public ForumUser user;
	/** The forum's session of the signed-in user, kept until it is signed out on the forum. */
	public String sessionId;
	public ForumStatistics statistics;
	/** The forum's message when the last statistics fetch failed. */
	public String statisticsMessage;

	public ForumModule(long id) {
		this.id = id;
	}

	public final boolean isSignedIn() {
		return user != null;
	}

	public final boolean isGuestSearchEnabled() {
		return forumConfig != null && "1".equals(forumConfig.guestSearch);
	}

	public final boolean isMessageEnabled() {
		return forumConfig != null && "1".equals(forumConfig.messages);
	}

	public final boolean isConversationEnabled() {
		return forumConfig != null && "1".equals(forumConfig.conversations);
	}

	public final boolean isRestricted() {
		return forumConfig != null && "1".equals(forumConfig.restricted);
	}
}
