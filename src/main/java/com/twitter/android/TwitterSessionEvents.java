/*
 * Callbacks for sign-in, reporting success or an error message, and for the start and end of
 * logout.
 */
package com.twitter.android;

/**
 * Listeners of the Twitter sign-in and sign-out.
 */
public class TwitterSessionEvents {

	public interface TwitterAuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface TwitterLogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
