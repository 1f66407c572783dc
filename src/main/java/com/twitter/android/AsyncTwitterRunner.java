/*
 * Queues Twitter calls on one background thread shared by every runner, so they run one at a time
 * in the order requested. Each result or TwitterException is posted back to the main thread for
 * the request's onComplete.
 */
package com.twitter.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Runs the Twitter calls of one KPTTwitter off the main thread, one after another, and hands each
 * outcome back on the main thread.
 */
public class AsyncTwitterRunner {

	interface Request<T> {
		T run(Twitter twitter) throws TwitterException;

		void onComplete(T result, TwitterException error);
	}

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private final KPTTwitter mTwitter;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncTwitterRunner(KPTTwitter twitter) {
		mTwitter = twitter;
	}

	<T> void request(final Request<T> request) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				TwitterException error = null;
				try {
					// A fresh Twitter client is built for each call, so a token saved by an
					// earlier request is used by later ones. Only TwitterException is passed on,
					// as the error alongside a null result.
					result = request.run(mTwitter.getTwitter());
				} catch (TwitterException e) {
					error = e;
				}
				final T outcome = result;
				final TwitterException failure = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						request.onComplete(outcome, failure);
					}
				});
			}
		});
	}
}
