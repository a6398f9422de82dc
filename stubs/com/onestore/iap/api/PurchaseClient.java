// Stand-in for the ONE store IAP SDK's PurchaseClient: nothing is owned and a buy is cancelled, unless a test has set a purchase.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchaseClient {

    private static String purchaseOrderId;
    private static PrivateKey purchaseKey;
    /** Bought and not yet consumed. */
    private static final List<PurchaseData> owned = new ArrayList<PurchaseData>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * For tests: the next buy succeeds with this ONE store order id, its data signed with key. null clears
     * it. Owned purchases are cleared too.
     */
    public static synchronized void setPurchase(String orderId, PrivateKey key) {
        purchaseOrderId = orderId;
        purchaseKey = key;
        owned.clear();
    }

    public PurchaseClient(Context context, String appId) {
    }

    public void connect(final ServiceConnectionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This stub always answers onConnected on the main looper without binding any
                // service; the ONE store client binds its service and may report onDisconnected or
                // onErrorNeedUpdateException instead.
                listener.onConnected();
            }
        });
    }

    public void terminate() {
        handler.removeCallbacksAndMessages(null);
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This stub always reports support; the ONE store service can instead report
                // errors such as RESULT_NEED_LOGIN.
                listener.onSuccess();
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list;
        synchronized (PurchaseClient.class) {
            // This stub copies its own record and does not use productType to filter it; the ONE
            // store client asks the store for purchases of that type.
            list = new ArrayList<PurchaseData>(owned);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list, productType);
            }
        });
    }

    /** With a purchase set, the stand-in's user pays at once; otherwise the user cancels. */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String productName, String productType, String developerPayload, String gameUserId,
            boolean promotionApplicable, final PurchaseFlowListener listener) {
        final PurchaseData purchase;
        synchronized (PurchaseClient.class) {
            // This stub opens no payment screen and ignores activity and requestCode; the ONE
            // store client shows the store's purchase screen and hands its answer back through
            // handlePurchaseData.
            purchase = purchaseOrderId == null ? null : buy(productId, developerPayload);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onError(IapResult.RESULT_USER_CANCELED);
                } else {
                    listener.onSuccess(purchase);
                }
            }
        });
    }

    private static PurchaseData buy(String productId, String developerPayload) {
        String purchaseId = UUID.randomUUID().toString();
        try {
            String data = new JSONObject().put("orderId", purchaseOrderId).put("productId", productId)
                    .put("purchaseId", purchaseId).put("developerPayload", developerPayload)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(purchaseKey);
            signer.update(data.getBytes());
            PurchaseData purchase = new PurchaseData(purchaseOrderId, productId, purchaseId, developerPayload, data,
                    java.util.Base64.getEncoder().encodeToString(signer.sign()));
            purchaseOrderId = null;
            owned.add(purchase);
            return purchase;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        final boolean consumed;
        synchronized (PurchaseClient.class) {
            consumed = owned.remove(purchaseData);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (consumed) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }

    /** The stand-in has no login screen: the login is cancelled. */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode,
            final LoginFlowListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(IapResult.RESULT_USER_CANCELED);
            }
        });
    }

    /** The stand-in ends its flows itself; no store screen returns a result, so nothing is handled here. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public boolean handleLoginData(Intent data) {
        return false;
    }

    /** The error answers that every store call may give. */
    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetails);
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }
}
