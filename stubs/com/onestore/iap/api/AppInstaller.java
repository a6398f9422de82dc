// Stand-in for the ONE store IAP SDK's AppInstaller: the store service is the in-process stand-in, always present.
package com.onestore.iap.api;

import android.content.Context;

public final class AppInstaller {

    public static boolean isInstalledOneStoreService(Context context) {
        return true;
    }
}
