package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.vending.billing.InAppBillingStandIn;
import com.calrenor.GoldSdkApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The SDK's application as a device runs it: installed signed (Robolectric installs it unsigned),
 * beside Google Play services and the Play Store, whose billing service is the stand-in.
 */
public class DeviceApplication extends GoldSdkApplication {
    @Override
    public void onCreate() {
        ShadowPackageManager pm = shadowOf(getPackageManager());
        // Signature parses hex, so "30" is the single byte 0x30. CoreTest expects the SHA-1 of
        // this byte as the signature hash.
        pm.getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {new Signature("30")};
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Makes Google Play services appear installed.
        pm.installPackage(gms);
        ComponentName billing = new ComponentName("com.android.vending", InAppBillingStandIn.class.getName());
        pm.addServiceIfNotPresent(billing);
        pm.addIntentFilterForService(billing, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Binding the billing intent returns the service's binder.
        shadowOf(this).setComponentNameAndServiceForBindService(billing, Robolectric.setupService(InAppBillingStandIn.class).onBind(null));
        // Runs last, so the SDK's own start sees the signature, the package and the billing
        // service.
        super.onCreate();
    }
}
