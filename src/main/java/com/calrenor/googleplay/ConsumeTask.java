/*
 * Consumes each given purchase through the billing service on the thread that runs the task,
 * keeping one BillingResult per purchase in list order. After the loop it calls flagEndAsync on
 * the helper. Unless the helper is disposed or there is no listener, it then posts a single
 * runnable to the handler, which reports every purchase together with its result. A purchase that
 * is not "inapp", or that has no token, fails without a service call. A RemoteException becomes an
 * error result for that purchase only, and the loop goes on.
 */
package com.calrenor.googleplay;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes the given purchases off the main thread; the listener gets each result through the handler.
 */
public class ConsumeTask implements Runnable {

    private final BillingHelper helper;
    private final List<PurchaseInfo> purchases;
    private final BillingHelper.ConsumeListener listener;
    private final Handler handler;

    public ConsumeTask(BillingHelper helper, List<PurchaseInfo> purchases, BillingHelper.ConsumeListener listener,
            Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Results are appended in the same order as purchases, so index i in both lists refers to
        // the same purchase when the posted runnable pairs them.
        final List<BillingResult> results = new ArrayList<BillingResult>();
        for (PurchaseInfo purchase : purchases) {
            results.add(consume(purchase));
        }
        // This runs before the disposed/listener check, so the helper is flagged on every run,
        // even when nobody is told the outcome.
        helper.flagEndAsync();
        if (helper.disposed || listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, with a "subs" purchase followed by an "inapp" one, the listener
                // gets (subs, -1010 result) and then (inapp, the service's result), in that order.
                for (int i = 0; i < purchases.size(); i++) {
                    listener.onConsumeFinished(purchases.get(i), results.get(i));
                }
            }
        });
    }

    private BillingResult consume(PurchaseInfo purchase) {
        // Comparing against the literal also covers a null itemType, which gets -1010 as well.
        if (!"inapp".equals(purchase.itemType)) {
            return new BillingResult(-1010, "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        // isEmpty treats both a null token and "" as missing, so the service is never asked to
        // consume without a token.
        if (TextUtils.isEmpty(purchase.purchaseToken)) {
            helper.logError("Can't consume " + purchase.productId + ". No token.");
            return new BillingResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.productId);
        }
        try {
            helper.logDebug("Consuming sku: " + purchase.productId + ", token: " + purchase.purchaseToken);
            // Only response 0 counts as consumed; any other code is passed on unchanged as the
            // result code.
            int response = helper.service.consumePurchase(3, helper.mContext.getPackageName(), purchase.purchaseToken);
            if (response == 0) {
                return new BillingResult(0, "Successfully consumed sku: " + purchase.productId);
            }
            helper.logDebug("Error consuming sku " + purchase.productId + ". " + BillingHelper.getResponseDescription(response));
            return new BillingResult(response, "Error consuming sku " + purchase.productId);
        } catch (RemoteException e) {
            return new BillingResult(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }
}
