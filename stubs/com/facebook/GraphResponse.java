/* Stand-in for the Facebook SDK's GraphResponse (the answer to a Graph API request). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** The answer's JSON, or null when the request was refused. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
