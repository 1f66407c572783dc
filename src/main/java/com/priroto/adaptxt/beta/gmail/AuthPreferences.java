/*
 * Keeps the chosen account name and its last OAuth token in the private preferences file
 * "gmail_auth". Each setter writes synchronously with commit, so a read right after a set sees the
 * new value. Passing null stores no value, which the getters return as null.
 */
package com.priroto.adaptxt.beta.gmail;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Gmail account chosen for learning and the OAuth token last fetched for it.
 */
public class AuthPreferences {
	private static final String PREFS = "gmail_auth";
	private static final String KEY_USER = "user";
	private static final String KEY_TOKEN = "token";

	private final SharedPreferences preferences;

	public AuthPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getUser() {
		return preferences.getString(KEY_USER, null);
	}

	public String getToken() {
		return preferences.getString(KEY_TOKEN, null);
	}

	public void setUser(String user) {
		preferences.edit().putString(KEY_USER, user).commit();
	}

	public void setToken(String token) {
		preferences.edit().putString(KEY_TOKEN, token).commit();
	}
}
