/*
 * Turns the reply to an ask-id request into a LoginCallback result. A JSON reply whose status
 * reads ok passes its askid string to onSuccess. Any other status, a missing field or unparseable
 * text goes to onError with empty strings. A transport failure goes to onException.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONObject;

public final class AskIdListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    public AskIdListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // The comparison ignores case, so both OK and ok pass.
            if (!"ok".equalsIgnoreCase(obj.getString("status"))) {
                callback.onError("", "");
                return;
            }

            callback.onSuccess(obj.getString("askid"), "");
            return;
        } catch (Exception e) {
            callback.onError("", "");
        }
    }

    @Override
    public final void onError(VolleyError error) {
        callback.onException(new SdkException(""));
    }
}
