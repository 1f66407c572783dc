/*
 * Parses a response body once, in the constructor, and keeps exactly one outcome. It keeps a
 * GraphObject when the JSON has no "error" member, and an error message otherwise. A body that is
 * not a JSON object yields the parser's message as the error.
 */
package app.support;

import com.facebook.FacebookException;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one Graph request: the JSON object, or the error the server sent instead.
 */
public class FacebookResult {
	private final GraphObject graphObject;
	private final String error;

	FacebookResult(GraphRequest request, String body) {
		GraphObject object = null;
		String message = null;
		try {
			JSONObject json = new JSONObject(body);
			JSONObject errorObject = json.optJSONObject("error");
			if (errorObject != null) {
				// optString gives an empty string, not null, when the error object has no message,
				// so getError stays non-null here.
				message = errorObject.optString("message");
			} else {
				object = new GraphObject(json);
			}
		} catch (JSONException e) {
			message = e.getMessage();
		}
		graphObject = object;
		error = message;
	}

	/** Null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	public <T extends GraphObject> T getGraphObjectAs(Class<T> type) {
		if (graphObject == null) {
			return null;
		}
		try {
			// Builds the requested type through its public one-argument JSONObject constructor; a
			// type without one, or whose constructor throws, ends in FacebookException.
			return type.getConstructor(JSONObject.class).newInstance(graphObject.getInnerJSONObject());
		} catch (ReflectiveOperationException e) {
			throw new FacebookException("cannot read the answer as " + type.getSimpleName());
		}
	}

	/** The server's error message, or null. */
	public String getError() {
		return error;
	}
}
