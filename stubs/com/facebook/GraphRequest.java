// Stand-in for com.facebook.GraphRequest (Facebook Android SDK, not used for real here). There is no Graph
// API to reach: a request answers the object a test has set for its path (setTestResponse), else an error.
// The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }

    private static final Map<String, String> testResponses = new HashMap<>();

    /** Test hook: the object the Graph API answers for graphPath (e.g. "me"); null removes it. */
    public static synchronized void setTestResponse(String graphPath, JSONObject object) {
        if (object == null) {
            testResponses.remove(graphPath);
        } else {
            testResponses.put(graphPath, object.toString());
        }
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Object httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public GraphResponse executeAndWait() {
        String body;
        synchronized (GraphRequest.class) {
            body = testResponses.get(graphPath);
        }
        if (accessToken == null) {
            return new GraphResponse(this, null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        if (body == null) {
            return new GraphResponse(this, null, new FacebookRequestError("Graph API not reachable"));
        }
        try {
            return new GraphResponse(this, new JSONObject(body), null);
        } catch (JSONException e) {
            return new GraphResponse(this, null, new FacebookRequestError(e.getMessage()));
        }
    }

    public void executeAsync() {
        new Thread(() -> {
            final GraphResponse response = executeAndWait();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
            }
        }).start();
    }
}
