package com.calrenor.googleplay;

/**
 * The SDK's in-app billing helper for Google Play.
 */
public class BillingHelper {

    /** The answer of one server call: a result, an error code with its message, or an exception. */
    public interface LoginCallback {
        void onSuccess(Object result, String message);

        void onError(String code, String message);

        void onException(Exception e);
    }
}
