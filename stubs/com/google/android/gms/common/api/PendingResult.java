// Stand-in for Google Play services' PendingResult: an API call's outcome, handed to the callback that is set on it.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once, on the calling thread.
        callback.onResult(result);
    }
}
