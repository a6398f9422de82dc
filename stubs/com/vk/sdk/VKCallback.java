// Stand-in for the VK SDK's VKCallback: receives a sign-in's outcome.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT result);

    void onError(VKError error);
}
