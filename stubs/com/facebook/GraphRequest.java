/*
 * Stand-in for the Facebook SDK's GraphRequest. The Graph API can't be reached: the login screen
 * stand-in keeps each signed-in user's profile here, and a request for a user's own id with that
 * user's token answers the asked "fields" of it (other requests answer no JSON). The callback runs
 * on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Profiles of the users signed in through FacebookActivity, by user id. */
    static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer())));
    }

    private JSONObject answer() {
        // Only the user's numeric id works as a path. "me", which the Graph API resolves to the
        // token's user, answers null here.
        JSONObject profile = profiles.get(graphPath);
        if (profile == null || accessToken == null || !graphPath.equals(accessToken.getUserId())) {
            return null;
        }
        JSONObject answer = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (profile.has(field.trim())) {
                    answer.put(field.trim(), profile.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
