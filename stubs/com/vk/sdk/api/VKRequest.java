// Stand-in for the VK SDK's VKRequest: answers users.get for the signed-in account from its token; anything else is an error.
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    public enum VKProgressType {}

    public static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }

    public final String methodName;
    public final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    /**
     * Unlike the VK SDK, which sends the request to the VK API, this stub builds the answer itself
     * from the current token and serves only users.get for that account.
     */
    public void executeWithListener(VKRequestListener listener) {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            listener.onError(new VKError(VKError.API_ERROR, "No account is signed in"));
            return;
        }
        if (!"users.get".equals(methodName) || !String.valueOf(token.userId).equals(String.valueOf(parameters.get("user_ids")))) {
            listener.onError(new VKError(VKError.API_ERROR, "Unknown method or user: " + methodName + " " + parameters));
            return;
        }
        try {
            JSONObject user = new JSONObject()
                    .put("id", token.userId)
                    .put("first_name", token.firstName)
                    .put("last_name", token.lastName);
            listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(user))));
        } catch (JSONException e) {
            listener.onError(new VKError(VKError.API_ERROR, e.getMessage()));
        }
    }
}
