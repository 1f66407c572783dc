/*
 * Builds and runs Graph requests. executeBatch sends the requests of a batch in order on the
 * calling thread. executeBatchAsync does the same on the shared executor and posts delivery to the
 * main thread. Both end in deliver, which gives each request's callback its own result and then
 * calls every batch callback. Each request turns its parameters and the session token into pairs,
 * joins them with "&" for the server call, and wraps the body in a FacebookResult.
 */
package app.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.FacebookServer;
import com.facebook.HttpMethod;
import com.facebook.Session;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One Graph API request: a path, its parameters and verb, sent with the session's access token.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(FacebookResult response);
	}

	interface ParamVisitor {
		void visit(String name, String value) throws UnsupportedEncodingException;
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod method;
	final Callback callback;

	public GraphRequest(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		// A null method defaults to GET, so method.name() in execute never sees null.
		this.method = method == null ? HttpMethod.GET : method;
		this.callback = callback;
	}

	/** Sends the batch and waits; callbacks run on this thread before the results return. */
	public static List<FacebookResult> executeBatch(GraphRequestBatch batch) {
		List<FacebookResult> results = new ArrayList<FacebookResult>();
		for (GraphRequest request : batch.requests) {
			results.add(request.execute());
		}
		deliver(batch, results);
		return results;
	}

	/** Sends the batch in the background; callbacks run on the main thread. */
	public static void executeBatchAsync(final GraphRequestBatch batch) {
		// The handler is bound to the main looper rather than the caller's, so this can be called
		// from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		ExecutorProvider.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final List<FacebookResult> results = new ArrayList<FacebookResult>();
				for (GraphRequest request : batch.requests) {
					results.add(request.execute());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(batch, results);
					}
				});
			}
		});
	}

	private static void deliver(GraphRequestBatch batch, List<FacebookResult> results) {
		// Results line up with batch.requests by index, because both loops visit the requests in
		// list order.
		for (int i = 0; i < results.size(); i++) {
			Callback requestCallback = batch.requests.get(i).callback;
			if (requestCallback != null) {
				requestCallback.onCompleted(results.get(i));
			}
		}
		for (GraphRequestBatch.Callback batchCallback : batch.callbacks) {
			batchCallback.onCompleted(batch);
		}
	}

	private FacebookResult execute() {
		ArrayList params = new ArrayList();
		try {
			serializeParameters(new ParamCollector(this, params));
		} catch (UnsupportedEncodingException e) {
			// A failed encoding becomes an error body, so callers see it through getError just
			// like a server error.
			return new FacebookResult(this, "{\"error\":{\"message\":\"" + e.getMessage() + "\"}}");
		}
		return new FacebookResult(this, FacebookServer.request(method.name(), graphPath, TextUtils.join("&", params)));
	}

	private void serializeParameters(ParamVisitor visitor) throws UnsupportedEncodingException {
		// Works on a copy, so adding the token does not change the caller's Bundle.
		Bundle all = parameters == null ? new Bundle() : new Bundle(parameters);
		// An access_token already in the parameters takes precedence over the session's token.
		if (!all.containsKey("access_token") && session != null && session.getAccessToken() != null) {
			all.putString("access_token", session.getAccessToken());
		}
		for (String key : all.keySet()) {
			Object value = all.get(key);
			// Null values are dropped; the rest are sent as their toString text, which for
			// ParcelableItem is its content.
			if (value != null) {
				visitor.visit(key, value.toString());
			}
		}
	}

	/** A parameter value that travels in a Parcel: its MIME type and text. */
	public static class ParcelableItem implements Parcelable {
		public static final Parcelable.Creator CREATOR = new ParcelableItemCreator();

		final String mimeType;
		final String content;

		/**
		 * Reads the two strings in the same order that writeToParcel writes them, and the two
		 * orders must stay matched.
		 */
		ParcelableItem(Parcel in) {
			mimeType = in.readString();
			content = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(mimeType);
			out.writeString(content);
		}

		@Override
		public String toString() {
			return content;
		}
	}
}
