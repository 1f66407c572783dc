// Stand-in for the Facebook SDK's com.facebook.model.GraphObject: a Graph answer's JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
