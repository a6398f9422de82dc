/*
 * Parses one product-details JSON string, keeping productId and price (empty when absent, through
 * optString) and the raw text for toString.
 */
package com.calrenor.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them.
 */
public class SkuDetails {

    public final String sku;
    public final String price;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.sku = o.optString("productId");
        this.price = o.optString("price");
        this.json = json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
