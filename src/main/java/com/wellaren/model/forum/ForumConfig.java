package com.wellaren.model.forum;

/** The forum's config flags, each "1" when on. */
public final class ForumConfig {

	public String signUpAllowed;
	public String guestPeopleAllowed;
	public String guestSearch;
	public String messages;
	public String conversations;
	public String restricted;
}
