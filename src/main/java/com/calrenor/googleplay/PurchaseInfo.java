package com.calrenor.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as the billing service reports it, with its signature.
 */
public class PurchaseInfo {

    public final String itemType;
    public String orderId;
    public final String productId;
    public final int purchaseState;
    /** The SDK order id, sent as the developer payload of the buy. */
    public final String sdkOrderId;
    public final String purchaseToken;
    public final String originalJson;
    public final String signature;

    /**
     * Absent fields become empty strings, or 0 for purchaseState. Only JSON that cannot be parsed
     * throws.
     */
    public PurchaseInfo(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.orderId = o.optString("orderId");
        this.productId = o.optString("productId");
        this.purchaseState = o.optInt("purchaseState");
        this.sdkOrderId = o.optString("developerPayload");
        // "token" wins over "purchaseToken". With neither, the token is empty and ConsumeTask
        // refuses to consume it.
        this.purchaseToken = o.optString("token", o.optString("purchaseToken"));
        this.originalJson = json;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
