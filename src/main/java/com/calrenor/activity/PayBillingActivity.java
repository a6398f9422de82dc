/*
 * Runs a single Google Play in-app purchase for the product id and order id passed in the
 * launching intent, and reports the outcome to the caller through setResult with a "message"
 * extra. onCreate checks the public key and the product id, checks Google Play services, and binds
 * the billing service with a PayBillingListener that receives the setup result. launchPurchase
 * starts the buy intent, and onActivityResult hands the returned result to the helper.
 * verifyPurchase, consumePurchase and refreshInventory run the later steps. The static steps take
 * the activity as a parameter and read its billingHelper, productId, orderId and purchaseListener
 * fields, while MessageHandler turns numbered messages into those steps or into finishing the
 * activity.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.db.OrderDao;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.BillingResult;
import com.calrenor.googleplay.PurchaseInfo;
import com.calrenor.googleplay.ConsumeTask;
import com.calrenor.googleplay.QueryInventoryTask;
import com.calrenor.googleplay.BillingServiceConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Google支付页面 **/
public class PayBillingActivity extends BaseActivity {

    private static final String TAG = "PayBillingActivity";

    /** The helper object **/
    BillingHelper billingHelper;
    
    /** 验证公钥 **/
    private String publicKey = "";
    
    /** 支付订单ID **/
    String orderId = "";
    
    /** 产品ID **/
    String productId;
    
    /**
     * Set while an old, unconsumed purchase found in the inventory is re-reported and consumed
     * (PayInventoryCallback); ConsumeFinishedListener clears it when it asks for an inventory refresh.
     */
    AtomicBoolean purchasing = new AtomicBoolean(false);
    
    /**
     * Created in onCreate before any early return, so cancelPurchase can always post to it once
     * onCreate has run.
     */
    MessageHandler handler;
    
    /**
     * Made once per activity; launchPurchase stores this same listener on the helper, and
     * onDestroy clears that reference again.
     */
    BillingHelper.PurchaseListener purchaseListener = new PurchaseFinishedListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_pay_google);

        handler = new MessageHandler(this);
        
        // publicKey starts empty and nothing sets it before this point, so the key always comes
        // from AppConfig here.
        if(TextUtils.isEmpty(publicKey)) {
            // fall back to the key from the SDK config
            publicKey = AppConfig.getInstance().googleAppId;
        }
        
        // The public key and the product id are required.
        if(TextUtils.isEmpty(publicKey)) {
            SdkUtils.logError(TAG, "Please put your app's public key in res/values/config.xml.");
            // failWithError sets result code 0 with the message and finishes; the return skips
            // creating the helper, so billingHelper stays null and onActivityResult and onDestroy
            // both skip it.
            failWithError("Please put your app's public key in res/values/config.xml.");
            return;
        }
        
        // Without extras, orderId keeps its initial value and productId stays null, so the check
        // below ends the activity.
        if(getIntent().getExtras() != null) {
            // orderId is later passed as the last argument of getBuyIntent in launchPurchase.
            orderId = getIntent().getExtras().getString("order_id");
            productId = getIntent().getExtras().getString("product_id");
        }
        
        if(TextUtils.isEmpty(productId)) {
            SdkUtils.logError(TAG, "Please put product id.");
            failWithError("Please put product id.");
            return;
        }
        
        // The loading indicator stays up until close() or the retry dialog in MessageHandler case
        // 3 hides it.
        showLoading(true);
        
        // Create the helper; debug logging follows the SDK log setting.
        SdkUtils.logDebug(TAG, "Creating IAB helper.");
        // The helper gets the application context, so the service is bound and later unbound on
        // that context rather than on the activity.
        billingHelper = new BillingHelper(this.getApplicationContext(), publicKey);
        boolean debugEnabled = SdkUtils.isLogEnabled();
        billingHelper.checkNotDisposed();
        billingHelper.debugLogging = debugEnabled;
        
        // check if Services are available
        final int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // When Play services are not usable, the error dialog is shown with request code 10002 and
        // the dismiss listener takes over; setup is skipped, so the helper exists but is not set
        // up and has no service connection.
        if(availability != ConnectionResult.SUCCESS) {
            Dialog d = GoogleApiAvailability.getInstance().getErrorDialog(this, availability, 10002);
            d.setOnDismissListener(new PayBillingDismissListener(this));
            d.show();
            return;
        }
        
        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        SdkUtils.logDebug(TAG, "Starting setup.");
        BillingHelper.SetupFinishedListener setupListener = new PayBillingListener(this);
        billingHelper.checkNotDisposed();
        // Setup may run only once per helper; a second attempt throws.
        if(billingHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        billingHelper.logDebug("Starting in-app billing setup.");
        // The connection holds the setup listener, so on this path the setup result arrives when
        // the service connects, not during onCreate.
        billingHelper.serviceConnection = new BillingServiceConnection(billingHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the service intent explicit, which bindService requires on
        // newer Android versions, and limits it to the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = billingHelper.mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // When no installed service answers the intent, setup fails at once with code 3 and the
        // unavailable message instead of binding.
        if(services != null && !services.isEmpty()) {
            billingHelper.mContext.bindService(serviceIntent, billingHelper.serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
    }
    
    /**
     * Passes the result of the purchase flow on to the billing helper.
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkUtils.logDebug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results that arrive before the helper exists or after onDestroy are dropped without
        // reaching the superclass.
        if(billingHelper == null) return;
        
        // Pass on the activity result to the helper for handling
        if(!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            SdkUtils.logDebug(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    
    /** 保存支付订单至本地数据库。 **/
    public static void saveOrder(final PurchaseInfo purchase) {
        // Stores each Google order id at most once: an existing row is left unchanged, so a
        // purchase saved in MessageHandler case 3 and again in case 100 is inserted only once. Any
        // exception is printed and swallowed, so callers carry on even when saving fails.
        try {
            if(OrderDao.containsOrder(purchase.orderId)) {
                SdkUtils.logError(TAG, "支付订单保存至数据库成功1。");
                return;
            }
            long id = OrderDao.insertOrder("google", purchase.orderId, purchase.originalJson, purchase.signature);
            // insertOrder's return is read as a row id, and only a positive value counts as saved.
            if(id > 0) {
                SdkUtils.logError(TAG, "支付订单保存至数据库成功2。");
            } else {
                SdkUtils.logError(TAG, "支付订单保存至数据库失败。");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Result codes set across this class: Activity.RESULT_OK (-1) for a verified order, 0 for
     * failure, 1 when Google verification fails, and 2 for a user cancel; close() then finishes.
     */
    final void finishWithResult(int resultCode, String msg) {
        Intent intent = new Intent();
        intent.putExtra("message", msg);
        setResult(resultCode, intent);
        close();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        SdkUtils.logDebug(TAG, "Destroying helper.");
        if(billingHelper != null) {
            try {
                // dispose of the helper, so we don't leak resources
                BillingHelper helper = billingHelper;
                helper.logDebug("Disposing.");
                // Marks the helper as not set up and disposed, then drops its context, connection,
                // service and listener references.
                helper.setupDone = false;
                // A connection exists only if setup got past the Play services check, so unbinding
                // is skipped otherwise.
                if(helper.serviceConnection != null) {
                    helper.logDebug("Unbinding from service.");
                    if(helper.mContext != null) {
                        helper.mContext.unbindService(helper.serviceConnection);
                    }
                }
                helper.disposed = true;
                helper.mContext = null;
                helper.serviceConnection = null;
                helper.service = null;
                helper.purchaseListener = null;
            } catch(Exception e) {
                // A failure while disposing is only logged; billingHelper is still cleared below.
                SdkUtils.logError(TAG, "Google onDestroy() exception:" + e.getMessage());
            }
            billingHelper = null;
        }
    }
    
    private void failWithError(final String error) {
        SdkUtils.logError(TAG, "**** TrivialDrive Error: " + error);
        // Result code 0 with the error text is set first; finishWithResult and finishWithToast
        // each end in close().
        finishWithResult(0, error);
        finishWithToast(error);
    }
    
    final void finishWithToast(String text) {
        // The toast uses the application context, which stays valid after close() finishes the
        // activity.
        SdkUtils.showToast(getApplicationContext(), text);
        close();
    }
    
    final void close() {
        showLoading(false);
        finish();
    }
    
    final void cancelPurchase() {
        // The queued -1 message calls close() later, once the handler runs it; result code 2 and
        // the cancel message are set and the activity finishes right away.
        handler.sendEmptyMessage(-1);
        finishWithResult(2, "用户取消操作");
    }
    
    /** 付款后，刷新商品 **/
    static void refreshInventory(PayBillingActivity activity) {
        // destroyed comes from BaseActivity; once it is set, the flow is cancelled instead of
        // querying the inventory.
        if(activity.destroyed) {
            activity.cancelPurchase();
            return;
        }
        
        List<String> moreSkus = new ArrayList<String>();
        // Only the current product is queried.
        moreSkus.add(activity.productId);// 商品ID
        
        BillingHelper helper = activity.billingHelper;
        PayInventoryCallback inventoryCallback = new PayInventoryCallback(activity);
        // The handler is bound to the calling thread's looper; this method is reached from
        // MessageHandler case 101, on the thread that owns that handler.
        Handler handler = new Handler();
        helper.checkNotDisposed();
        helper.checkSetupDone("queryInventory");
        helper.flagStartAsync("refresh inventory");
        // The query runs on a new thread, and its result goes to PayInventoryCallback together
        // with this handler.
        new Thread(new QueryInventoryTask(helper, moreSkus, inventoryCallback, handler)).start();
    }
    
    static void runBillingTask(PayBillingActivity activity) {
        // Posts ActivityRunnable to the main thread, so it runs there whatever thread calls this.
        activity.runOnUiThread(new ActivityRunnable(activity));
    }
    
    /** 发起Google支付 **/
    static void launchPurchase(PayBillingActivity activity) {
        if(activity.destroyed) {
            activity.cancelPurchase();
            return;
        }
        // The loading indicator is shown again because a refresh or retry can lead back here after
        // it was hidden.
        activity.showLoading(true);
        SdkUtils.logDebug(TAG, "Start purchase " + activity.productId);
        BillingHelper helper = activity.billingHelper;
        String productId = activity.productId;
        BillingHelper.PurchaseListener listener = activity.purchaseListener;
        String orderId = activity.orderId;
        helper.checkNotDisposed();
        helper.checkSetupDone("launchPurchaseFlow");
        helper.flagStartAsync("launchPurchaseFlow");
        if("inapp".equals("subs") && !helper.subscriptionsSupported) {
            BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
            helper.flagEndAsync();
            if(listener != null) {
                listener.onPurchaseFinished(result, null);
            }
            return;
        }
        try {
            helper.logDebug("Constructing buy intent for " + productId + ", item type: inapp");
            // Arguments are API version 3, this app's package, the product id, item type inapp,
            // and orderId as the developer payload.
            Bundle buyIntent = helper.service.getBuyIntent(3, helper.mContext.getPackageName(), productId, "inapp", orderId);
            int response = helper.getResponseCodeFromBundle(buyIntent);
            // A nonzero response ends the async flag and reports the result to the listener with
            // no purchase.
            if(response != 0) {
                helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDescription(response));
                helper.flagEndAsync();
                BillingResult result = new BillingResult(response, "Unable to buy item");
                if(listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return;
            }
            // BUY_INTENT holds the pending intent for the Play Store purchase screen.
            PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
            helper.logDebug("Launching buy intent for " + productId + ". Request code: 10001");
            // Request code, listener and item type are stored on the helper before launching; the
            // same code 10001 goes to startIntentSenderForResult, and the result returns through
            // onActivityResult.
            helper.requestCode = 10001;
            helper.purchaseListener = listener;
            helper.purchasingItemType = "inapp";
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
        } catch(IntentSender.SendIntentException e) {
            // Both exception paths end the async flag and report a result with no purchase, just
            // as a nonzero response does.
            helper.logError("SendIntentException while launching purchase flow for sku " + productId);
            e.printStackTrace();
            helper.flagEndAsync();
            BillingResult result = new BillingResult(-1004, "Failed to send intent.");
            if(listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        } catch(RemoteException e) {
            helper.logError("RemoteException while launching purchase flow for sku " + productId);
            e.printStackTrace();
            helper.flagEndAsync();
            BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
            if(listener != null) {
                listener.onPurchaseFinished(result, null);
            }
        }
    }
    
    /** 发送订单到服务器验证 **/
    static void verifyPurchase(PayBillingActivity activity, PurchaseInfo purchase) {
        // ConsumeFlowCallback receives the server's answer together with this activity and the
        // purchase.
        UserAccountApi.getInstance().confirmGooglePurchase(purchase, 3, new ConsumeFlowCallback(activity, purchase));
    }
    
    /** 消耗商品 **/
    static void consumePurchase(PayBillingActivity activity, PurchaseInfo purchase, int resultCode) {
        BillingHelper helper = activity.billingHelper;
        // resultCode comes from msg.arg1 of message 100 and is carried into the consume listener.
        ConsumeFinishedListener consumeListener = new ConsumeFinishedListener(activity, resultCode);
        helper.checkNotDisposed();
        helper.checkSetupDone("consume");
        // ConsumeTask takes a list, so the single purchase is wrapped in one.
        List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
        purchases.add(purchase);
        // Like refreshInventory, this needs a looper on the calling thread; it is reached from
        // MessageHandler case 100.
        Handler handler = new Handler();
        helper.flagStartAsync("consume");
        new Thread(new ConsumeTask(helper, purchases, consumeListener, handler)).start();
    }
    
    /** 屏蔽所有按键（包括返回键） **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super keeps every key, back included, from reaching the
        // default handling that would close the activity.
        return true;
    }
    
    public static final class MessageHandler extends android.os.Handler {
        
        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive; messages
         * that arrive after it is collected are dropped.
         */
        private WeakReference<PayBillingActivity> activityRef;
        
        public MessageHandler(PayBillingActivity activity) {
            activityRef = new WeakReference<PayBillingActivity>(activity);
        }
        
        @Override
        public final void handleMessage(android.os.Message msg) {
            PayBillingActivity activity = activityRef.get();
            if(activity == null) return;
            // what selects the step: toasts (103, -2), close (-1), finish with toast (0),
            // verification result in arg1 (1), failure (2), save plus retry dialog (3), save plus
            // consume (100), inventory refresh (101).
            switch(msg.what) {
                case 103: {
                    SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));
                    break;
                }
                case -2: {
                    SdkUtils.showToast(activity, (String) msg.obj);
                    break;
                }
                case -1: {// 取消支付
                    activity.close();
                    break;
                }
                case 0: {
                    activity.finishWithToast((String) msg.obj);
                    break;
                }
                case 1: {// 订单验证结果
                	// Any arg1 other than the three listed leaves the activity open with no result
                	// set.
                	switch (msg.arg1) {
                        // 1000000 and 1000002 both count as verified and return RESULT_OK.
                        case 1000000:
                        case 1000002:// 发钻成功
                            activity.finishWithResult(Activity.RESULT_OK, "订单验证成功，正在发钻中。。。");
                            break;
                        case 1000006:// Google验证未通过
                        	SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_google_notice_4));
                            activity.finishWithResult(1, "商品交易订单Google验证未通过");
                            break;
                    }
                	break;
                }
                case 2: {// 支付失败
                    SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_fail));
                    activity.finishWithResult(0, "支付失败");
                    break;
                }
                case 3: {// 保存订单，提示重试
                    activity.showLoading(false);
                	
                	// Saving comes before the dialog, so the order is stored whichever button the
                	// user picks.
                	saveOrder((PurchaseInfo) msg.obj);
                	
                    final PurchaseInfo purchase = (PurchaseInfo) msg.obj;
                    AlertDialog mDialog = new AlertDialog.Builder(activity).create();
                    // show() comes first so that the custom layout set next replaces the
                    // AlertDialog's own content and findViewById below finds its views.
                    mDialog.show();
                    mDialog.setContentView(R.layout.sdk_common_dialog_notitle);
                    // Neither outside touches nor the back key dismiss the dialog, so the user
                    // must choose retry or close.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    TextView mSure = (TextView) mDialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
                    mSure.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_retry));
                    RetryPurchaseClickListener mRetryClickListener = new RetryPurchaseClickListener(activity, mDialog, purchase);
                    mSure.setOnClickListener(mRetryClickListener);
                    TextView mClose = (TextView) mDialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
                    mClose.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_close));
                    VerificationFailedClickListener mCloseClickListener = new VerificationFailedClickListener(activity, mDialog);
                    mClose.setOnClickListener(mCloseClickListener);
                    TextView content = (TextView) mDialog.findViewById(R.id.sdk_common_dialog_notitle_content);
                    content.setText(activity.getResources().getString(R.string.sdk_pay_notice6));
                    break;
                }
                case 100: {// 保存订单并消耗商品
                	
                	// Saving first keeps the order stored even if consumption fails; arg1 becomes
                	// the consume listener's result code.
                	saveOrder((PurchaseInfo) msg.obj);
                    
                    consumePurchase(activity, (PurchaseInfo) msg.obj, msg.arg1);
                    break;
                }
                case 101: {// 刷新商品
                    refreshInventory(activity);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
