/*
 * Links the bound billing service to BillingHelper. On connect it stores the service interface in
 * the helper, checks in-app and subscription support for the app's package at API version 3, and
 * reports the outcome to the setup listener. On disconnect it drops the service.
 */
package com.calrenor.googleplay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the bound billing service; once connected it checks in-app billing support and ends setup.
 */
public class BillingServiceConnection implements ServiceConnection {

    private final BillingHelper helper;
    private final BillingHelper.SetupFinishedListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.SetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // If the helper was disposed before the bind finished, it gets no service and the listener
        // is not called.
        if (helper.disposed) return;
        helper.logDebug("Billing service connected.");
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.mContext.getPackageName();
        BillingResult result;
        try {
            // Subscriptions are checked only after in-app support answers 0; any other answer
            // leaves setupDone false, so checkSetupDone keeps throwing.
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            if (response == 0) {
                helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
                helper.setupDone = true;
                result = new BillingResult(0, "Setup successful.");
            } else {
                result = new BillingResult(response, "Error checking for billing v3 support.");
            }
        } catch (RemoteException e) {
            result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
        }
        if (listener != null) listener.onSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        // setupDone and subscriptionsSupported keep their values; only the service reference is
        // dropped.
        helper.service = null;
    }
}
