// Stand-in for the VK SDK's VKError: a failed or canceled VK call.
package com.vk.sdk.api;

public class VKError {
    public static final int CANCELED = -1;
    public static final int API_ERROR = -2;

    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + errorMessage;
    }
}
