// Stand-in for the ONE store IAP SDK's IapResult: the outcome codes of a store call.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED("User canceled"),
    RESULT_ITEM_NOT_OWNED("Item not owned"),
    RESULT_NEED_LOGIN("Login required");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return name() + ": " + description;
    }
}
