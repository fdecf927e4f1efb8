/*
 * The signed-in member that signIn fills from the forum's answer.
 */
package com.wellaren.model.forum;

public final class ForumUser {

	public String userId;
	public String userName;
	public String avatarUrl;
}
