// Stand-in for the Facebook SDK's com.facebook.model.GraphUser: the Graph "user" object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id", null);
    }
}
