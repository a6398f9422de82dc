/*
 * Pairs a billing response code with a message that always ends with the code's readable
 * description.
 */
package com.calrenor.googleplay;

/**
 * The outcome of a billing operation: a response code (0 = OK) and its message.
 */
public class BillingResult {

    public final int responseCode;
    public final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        String description = BillingHelper.getResponseDescription(responseCode);
        // A null or blank message gives only the description, so code 1 gives "1:User Canceled";
        // otherwise (-1005, "User canceled.") gives "User canceled. (response: -1005:User
        // cancelled)".
        this.message = message == null || message.trim().length() == 0 ? description
                : message + " (response: " + description + ")";
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }
}
