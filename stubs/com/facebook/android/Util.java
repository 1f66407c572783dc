// Stand-in for the Facebook SDK's com.facebook.android.Util: parses a Graph answer, raising its error.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        if ("false".equals(response)) {
            throw new FacebookError("request failed", 0);
        }
        // Unlike the SDK's parser, a "true" answer and the older error_code/error_msg answers get
        // no special handling here.
        JSONObject json = new JSONObject(response);
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            throw new FacebookError(error.optString("message"), error.optInt("code"));
        }
        return json;
    }
}
