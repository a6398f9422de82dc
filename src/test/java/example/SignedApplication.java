package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.calrenor.GoldSdkApplication;

/**
 * The SDK's application as an installed, signed app: Robolectric installs the package unsigned,
 * and a device always has the signature that the SDK reads at start.
 */
public class SignedApplication extends GoldSdkApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {new Signature("30")};
        super.onCreate();
    }
}
