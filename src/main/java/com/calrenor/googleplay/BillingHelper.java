package com.calrenor.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.sdk.http.SdkRequest;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * The SDK's in-app billing helper for Google Play.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    public boolean debugLogging = false;
    public boolean setupDone = false;
    public boolean disposed = false;
    public boolean subscriptionsSupported = false;
    /** Set while an async operation runs; only one may run at a time. */
    boolean asyncInProgress = false;
    String asyncOperation = "";

    public Context mContext;
    public IInAppBillingService service;
    public BillingServiceConnection serviceConnection;

    /** Request code, item type and listener of the purchase flow that handleActivityResult answers. */
    public int requestCode;
    public String purchasingItemType;
    public PurchaseListener purchaseListener;

    /** The app's public key (base64) that purchase signatures are checked against. */
    final String signatureBase64;

    public BillingHelper(Context context, String base64PublicKey) {
        mContext = context;
        signatureBase64 = base64PublicKey;
    }

    /**
     * Once disposed is set, every call that checks this throws.
     */
    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IAB helper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
        // The check and the set are two separate steps with no lock, so start and end calls belong
        // on one thread.
        if (asyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation
                + ") because another async operation (" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Also clears when nothing is in progress; the log then shows an empty operation name.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Handles the result of the purchase flow started with requestCode; returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes pass through untouched, so the activity can hand every
        // result here first.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flag is ended before the result is read, so a failed or cancelled purchase still
        // lets the next operation start.
        flagEndAsync();
        BillingResult result;
        PurchaseInfo purchase = null;
        // With no data the code reads as 0, but the null-data branch below is tested first.
        int responseCode = data == null ? 0 : getResponseCodeFromBundle(data.getExtras());
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // The order of the branches matters: null data, then OK with code 0, then OK with an error
        // code, then cancel.
        if (data == null) {
            result = new BillingResult(-1002, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            // Logs the purchase data and signature only when debugLogging is on.
            logDebug("Purchase data: " + purchaseData + ", signature: " + signature);
            if (purchaseData == null || signature == null) {
                result = new BillingResult(-1008, "IAB returned null purchase data or signature");
            } else if (!SdkRequest.verifyPurchase(signatureBase64, purchaseData, signature)) {
                logError("Purchase signature verification FAILED.");
                result = new BillingResult(-1003, "Signature verification failed.");
            } else {
                try {
                    purchase = new PurchaseInfo(purchasingItemType, purchaseData, signature);
                    result = new BillingResult(0, "Success");
                } catch (JSONException e) {
                    result = new BillingResult(-1002, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Passes on the service's own nonzero code; for example, 7 gives "Item Already Owned".
            result = new BillingResult(responseCode, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "User canceled.");
        } else {
            result = new BillingResult(-1006, "Unknown purchase response.");
        }
        // The listener hears every outcome, and purchase is non-null only on code 0.
        if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** The RESPONSE_CODE of a billing service answer; a missing code means OK. */
    public int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // Integer and Long both work through Number; any other type throws ClassCastException.
        return code == null ? 0 : ((Number) code).intValue();
    }

    /** A readable text for a billing service response code (0..8) or a helper code (-1001..-1010). */
    public static String getResponseDescription(int code) {
        String[] service = ("OK/User Canceled/Service Unavailable/Billing Unavailable/Item unavailable"
                + "/Developer Error/Error/Item Already Owned/Item not owned").split("/");
        String[] helper = ("Remote exception during initialization/Bad response received"
                + "/Purchase signature verification failed/Send intent failed/User cancelled"
                + "/Unknown purchase response/Missing token/Unknown error/Subscriptions not available"
                + "/Invalid consumption attempt").split("/");
        // Codes 0..8 index the service texts directly; for example, 7 gives "7:Item Already
        // Owned".
        if (code >= 0 && code < service.length) return code + ":" + service[code];
        // -1001 gives helper[0] and -1010 gives helper[9]; the lower bound is -1000 - 10 = -1010.
        if (code <= -1001 && code >= -1000 - helper.length) return code + ":" + helper[-1001 - code];
        return code + ":Unknown";
    }

    public void logDebug(String msg) {
        // Debug lines appear only when debugLogging is on, while errors are always logged.
        if (debugLogging) Log.d(TAG, msg);
    }

    public void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    /** The answer to a purchase flow: the purchase, or null when it failed. */
    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, PurchaseInfo purchase);
    }

    /** The end of setup, successful or not. */
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /** The owned purchases and product details, or null when the query failed. */
    public interface InventoryListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * Gets the purchase that was consumed along with the outcome.
     */
    public interface ConsumeListener {
        void onConsumeFinished(PurchaseInfo purchase, BillingResult result);
    }

    /** The answer of one server call: a result, an error code with its message, or an exception. */
    public interface LoginCallback {
        void onSuccess(Object result, String message);

        void onError(String code, String message);

        void onException(Exception e);
    }
}
