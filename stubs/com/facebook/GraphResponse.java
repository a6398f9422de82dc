// Stand-in for the Facebook SDK's GraphResponse: the answer to a Graph request (null object and an error when it failed).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public final JSONObject jsonObject;
    public final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }
}
