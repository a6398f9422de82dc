// Stand-in for the Google Play billing service: nothing is owned and a buy is cancelled, unless a test has set a purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class InAppBillingStandIn extends Service {

    private static String purchaseOrderId;
    private static PrivateKey purchaseKey;
    /** Bought and not yet consumed: {purchase data, signature, token}. */
    private static final List<String[]> owned = new ArrayList<String[]>();

    /**
     * For tests: the next buy succeeds with this Google order id, its data signed with key (the private half
     * of the app's public key). null clears it. Owned purchases are cleared too.
     */
    public static synchronized void setPurchase(String orderId, PrivateKey key) {
        purchaseOrderId = orderId;
        purchaseKey = key;
        owned.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Subscriptions and every other type get 3, billing unavailable, where Play on a
                // supporting device also answers 0 for subs.
                return "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<String>();
                try {
                    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                        // Every SKU asked for is listed, priced "0"; Play lists only SKUs defined
                        // for the app, with their real prices.
                        details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "0")
                                .put("title", sku).toString());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Bundle result = response(0);
                result.putStringArrayList("DETAILS_LIST", details);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                synchronized (InAppBillingStandIn.class) {
                    // There is no check for an SKU already owned, which Play answers with 7; a
                    // second buy adds a second owned entry.
                    if (purchaseOrderId == null) {
                        return response(1); // the user cancelled
                    }
                    String token = UUID.randomUUID().toString();
                    String data;
                    String signature;
                    try {
                        data = new JSONObject().put("orderId", purchaseOrderId).put("packageName", packageName)
                                .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                                .put("purchaseState", 0).put("developerPayload", payload)
                                .put("purchaseToken", token).toString();
                        Signature signer = Signature.getInstance("SHA1withRSA");
                        signer.initSign(purchaseKey);
                        signer.update(data.getBytes());
                        signature = java.util.Base64.getEncoder().encodeToString(signer.sign());
                    } catch (JSONException | GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                    }
                    purchaseOrderId = null;
                    // The purchase counts as owned before the purchase screen runs, while Play
                    // records it only once the user completes it.
                    owned.add(new String[] {data, signature, token});
                    Intent screen = new Intent(InAppBillingStandIn.this, PurchaseScreen.class)
                            .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                            .putExtra("INAPP_DATA_SIGNATURE", signature);
                    Bundle result = response(0);
                    result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingStandIn.this, 0, screen,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    return result;
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (InAppBillingStandIn.class) {
                    for (String[] purchase : owned) {
                        data.add(purchase[0]);
                        signatures.add(purchase[1]);
                    }
                }
                Bundle result = response(0);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (InAppBillingStandIn.class) {
                    for (Iterator<String[]> it = owned.iterator(); it.hasNext(); ) {
                        if (it.next()[2].equals(purchaseToken)) {
                            it.remove();
                            return 0;
                        }
                    }
                }
                return 8; // not owned
            }
        };
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** The purchase screen: hands the purchase it was started with back as its result. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            finish();
        }
    }
}
