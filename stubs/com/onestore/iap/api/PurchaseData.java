// Stand-in for the ONE store IAP SDK's PurchaseData: one purchase with its signed data.
package com.onestore.iap.api;

public class PurchaseData {

    private final String orderId;
    private final String productId;
    private final String purchaseId;
    private final String developerPayload;
    private final String purchaseData;
    private final String signature;

    PurchaseData(String orderId, String productId, String purchaseId, String developerPayload, String purchaseData,
            String signature) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseId = purchaseId;
        this.developerPayload = developerPayload;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData:" + purchaseData;
    }
}
