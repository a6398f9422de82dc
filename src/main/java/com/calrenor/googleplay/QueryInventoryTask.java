/*
 * Builds an Inventory off the main thread in two steps. The first pages through the owned "inapp"
 * purchases, checking each signature against the helper's key. The second asks for the details of
 * the requested skus plus every owned sku. The second step runs only when the first returns 0, and
 * the result code comes from whichever step stopped. Remote and JSON failures from either step map
 * to -1001 and -1002. After flagEndAsync, the listener is posted the result and, only on success,
 * the inventory, unless the helper is disposed or no listener is set.
 */
package com.calrenor.googleplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.sdk.http.SdkRequest;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the owned in-app purchases and the details of the given products off the main thread; the
 * listener is called through the handler.
 */
public class QueryInventoryTask implements Runnable {

    private final BillingHelper helper;
    private final List<String> skus;
    private final BillingHelper.InventoryListener listener;
    private final Handler handler;

    public QueryInventoryTask(BillingHelper helper, List<String> skus, BillingHelper.InventoryListener listener,
            Handler handler) {
        this.helper = helper;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        Inventory inventory = new Inventory();
        BillingResult result;
        try {
            int response = queryPurchases(inventory);
            // The order matters: querySkuDetails reads purchaseMap to add the owned skus to its
            // request, so it has to follow queryPurchases.
            if (response == 0) {
                response = querySkuDetails(inventory);
            }
            result = new BillingResult(response, response == 0 ? "Inventory refresh successful."
                    : "Error refreshing inventory.");
        } catch (RemoteException e) {
            result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        helper.flagEndAsync();
        final BillingResult finalResult = result;
        // A partly filled inventory is never handed out; a failed query delivers null together
        // with its result.
        final Inventory finalInventory = result.isSuccess() ? inventory : null;
        if (!helper.disposed && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryFinished(finalResult, finalInventory);
                }
            });
        }
    }

    /** Owned purchases whose signature checks out go into the inventory; a bad one fails the query. */
    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        // A bad signature does not stop paging, and later valid purchases are still added, but the
        // flag makes the method return -1003 at the end, which skips the details step.
        boolean verificationFailed = false;
        String continueToken = null;
        // The first request passes a null continuation token; each later request passes the token
        // returned with the previous page.
        do {
            Bundle owned = helper.service.getPurchases(3, helper.mContext.getPackageName(), "inapp", continueToken);
            int response = helper.getResponseCodeFromBundle(owned);
            if (response != 0) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are paired by index, so entry i of each list describes the same
            // purchase.
            for (int i = 0; i < data.size(); i++) {
                if (SdkRequest.verifyPurchase(helper.signatureBase64, data.get(i), signatures.get(i))) {
                    PurchaseInfo purchase = new PurchaseInfo("inapp", data.get(i), signatures.get(i));
                    // Keyed by productId, so a later purchase of the same product replaces an
                    // earlier one.
                    inventory.purchaseMap.put(purchase.productId, purchase);
                } else {
                    helper.logError("Purchase signature verification FAILED. Not adding item.");
                    verificationFailed = true;
                }
            }
            // A missing or empty continuation token ends the loop after this page.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? -1003 : 0;
    }

    /** Details of the asked products and of those owned. */
    private int querySkuDetails(Inventory inventory) throws RemoteException, JSONException {
        // Works on a copy, so the caller's skus list is not changed. For example, skus [a, b] with
        // owned {b, c} gives the request [a, b, c], with no duplicate b.
        ArrayList<String> list = new ArrayList<String>(skus);
        for (String sku : inventory.purchaseMap.keySet()) {
            if (!list.contains(sku)) list.add(sku);
        }
        // With nothing requested and nothing owned, this returns success without calling the
        // service, and skuDetailsMap stays empty.
        if (list.isEmpty()) return 0;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", list);
        Bundle details = helper.service.getSkuDetails(3, helper.mContext.getPackageName(), "inapp", query);
        // Without DETAILS_LIST, a non-zero code from the bundle is returned as is; a bundle whose
        // code is 0 still fails, with -1002.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = helper.getResponseCodeFromBundle(details);
            return response != 0 ? response : -1002;
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(json);
            // Each entry is keyed by the productId parsed from its own JSON, not by the requested
            // id.
            inventory.skuDetailsMap.put(sku.sku, sku);
        }
        return 0;
    }
}
