package com.calrenor.googleplay;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases, both by product id.
 */
public class Inventory {

    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    /**
     * Keyed by productId, so a later put for the same product replaces the earlier one.
     */
    public final Map<String, PurchaseInfo> purchaseMap = new HashMap<String, PurchaseInfo>();
}
