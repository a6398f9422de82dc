// Stand-in for Google Play services' GoogleApiClient: connects when Play services are available, else reports the failure.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    /** The options each added API was given, by API. */
    public final Map<Object, Object> apis;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
        apis = builder.apis;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * This stub answers at once, inside this call; Play services connects asynchronously and
     * delivers onConnected or onConnectionFailed later.
     */
    public void connect() {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            connected = false;
            if (failedListener != null) failedListener.onConnectionFailed(new ConnectionResult(errorCode, null, null));
            return;
        }
        connected = true;
        if (callbacks != null) callbacks.onConnected(null);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;
        private final Map<Object, Object> apis = new HashMap<Object, Object>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * This stub only keeps the listener; unlike Play services, it ignores the activity and
         * never connects on its own, so connect() must be called.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public Builder addApi(Object api, Object options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
