/*
 * Constant key lists for the Graph answers read during learning. USER_DATA names the profile
 * fields. Every edge list, from posts through likes, holds the same two keys: the list of items
 * and the paging block that leads to the next page.
 */
package app.support;

/**
 * Top-level keys of each Graph answer that Facebook learning walks: the profile fields of "me", and
 * the data list plus paging of each edge.
 */
public final class FacebookFields {
	public static final String[] USER_DATA = { "name", "first_name", "middle_name", "last_name", "email" };
	public static final String[] POSTS = { "data", "paging" };
	public static final String[] STASTUSES = { "data", "paging" };
	public static final String[] FRIENDS = { "data", "paging" };
	public static final String[] MESSAGES_OUTBOX = { "data", "paging" };
	public static final String[] NOTES = { "data", "paging" };
	public static final String[] EVENTS = { "data", "paging" };
	public static final String[] LIKES = { "data", "paging" };
}
