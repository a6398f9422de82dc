// Stand-in for the support library's MultiDexApplication: the platform (API 21+) loads every dex itself.
package android.support.multidex;

import android.app.Application;

/**
 * Empty, unlike the support library's MultiDexApplication, which installs secondary dex files on
 * older platforms.
 */
public class MultiDexApplication extends Application {
}
