/*
 * Runs one in-app purchase through the ONE store billing client for an order created before this
 * activity starts, and hands the outcome back to its caller as a result intent with a "message"
 * extra. onCreate checks the order_id and product_id extras, the installed store service and the
 * configured app id, and only then creates and connects a PurchaseClient. The listener objects
 * built from this activity are passed to the matching client calls and receive their answers. The
 * static helpers take the activity as a parameter and cover the billing check, the purchase query,
 * buying or re-reporting, and consuming, all through the single purchaseClient. PayOneHandler
 * turns server verification outcomes posted as messages into toasts, a retry dialog or a finished
 * activity.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.db.OrderDao;
import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.AppInstaller;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用ONE STORE支付 Activity
 */
public class PayOneActivity extends BaseActivity {

    final String TAG = getClass().getSimpleName();

    /**
     * Starts empty and is replaced from the order_id extra; onCreate stops while it is empty, and
     * buyProduct sends it with the purchase request.
     */
    String orderId = "";

    /**
     * Compared ignoring case against pending purchases in onLoadPurchaseInApp to choose between
     * re-reporting an old purchase and buying anew.
     */
    String productId;

    private String appId;

    /**
     * Created only after every onCreate check passes; each helper tests it for null, and onDestroy
     * terminates it when present.
     */
    PurchaseClient purchaseClient;

    PayOneHandler handler;

    /**
     * Set to true only when a pending purchase for this product is found and sent for confirmation
     * again.
     */
    AtomicBoolean purchaseStarted = new AtomicBoolean(false);

    /**
     * Each listener is built once with this activity and handed to the matching PurchaseClient
     * call; connect uses this one.
     */
    private PurchaseClient.ServiceConnectionListener serviceConnectionListener = new OneStoreConnectionListener(this);

    PurchaseClient.BillingSupportedListener billingSupportedListener = new BillingSupportedCallback(this);

    PurchaseClient.QueryPurchaseListener queryPurchaseListener = new QueryPurchasesCallback(this);

    private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseFlowCallback(this);

    PurchaseClient.ConsumeListener consumeListener = new PayConsumeListener(this);

    private PurchaseClient.QueryProductsListener queryProductsListener = new ProductQueryListener(this);
    PurchaseClient.LoginFlowListener loginFlowListener = new LoginFlowListener(this);


    /**
     * Holds the activity weakly, so a message handled after the activity is collected is dropped
     * instead of keeping it alive.
     */
    public static final class PayOneHandler extends Handler {

        private WeakReference<PayOneActivity> activityRef;

        public PayOneHandler(PayOneActivity activity) {
            activityRef = new WeakReference<PayOneActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            PayOneActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // arg1 carries a verification code; only the three checked values act, and any
                    // other value leaves the activity open with nothing shown.
                    case 1:
                        if (msg.arg1 == 1000000 || msg.arg1 == 1000002) { // 订单验证通过
                            //回调成功结果 发钻石
                            activity.finishWithResult(Activity.RESULT_OK, "订单验证成功，正在发钻中。。。");
                        } else if (msg.arg1 == 1000006) { // Google验证未通过
                            SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_google_notice_4));
                            activity.finishWithResult(1, "商品交易订单Google验证未通过");
                        }
                        break;
                    case 2: //失败
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_fail));
                        // Result code 0 is Activity.RESULT_CANCELED, so the caller sees a failure
                        // carrying this message.
                        activity.finishWithResult(0, "支付失败");
                        break;
                    // what 3 brings the purchase in obj and its requestFrom in arg1, both passed on
                    // to the retry listener so a retry can report the same purchase again.
                    case 3:
                        activity.showLoading(false);
                        PurchaseData purchaseData = (PurchaseData) msg.obj;
                        int requestFrom = msg.arg1;

                        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.show();
                        // Content is set after show() so this layout replaces the AlertDialog's
                        // default one; the findViewById lookups below expect its ids.
                        dialog.setContentView(R.layout.sdk_common_dialog_notitle);
                        dialog.setCanceledOnTouchOutside(false);
                        // Neither back press nor an outside touch closes the dialog, so leaving it
                        // takes one of its two buttons.
                        dialog.setCancelable(false);

                        TextView retryButton = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
                        retryButton.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_retry));
                        retryButton.setOnClickListener(new RetryPayClickListener(activity, dialog, purchaseData, requestFrom));
                        TextView closeButton = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
                        closeButton.setText(activity.getResources().getString(R.string.sdk_pay_google_notice_alert_close));
                        closeButton.setOnClickListener(new PaymentErrorClickListener(activity, dialog));

                        TextView content = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content);
                        content.setText(activity.getResources().getString(R.string.sdk_pay_notice6));
                        break;
                    // Only a toast; the activity stays open.
                    case 103:
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // getString gives null for a missing key, which the isEmpty check below treats the same as
        // an empty value.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("order_id");
            productId = getIntent().getExtras().getString("product_id");
        }

        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(orderId)) {
            // OneStore 확인
            if (AppInstaller.isInstalledOneStoreService(this)) {
                // App id 확인
                appId = getString(SdkUtils.getResourceIdByName("string", "sdk_one_app_id"));
                if (TextUtils.isEmpty(appId)) {
                    SdkUtils.logError(TAG, "Please set app id in config.xml.");
                    showErrorAndFinish("Please set app id in config.xml.");
                    return;
                }

                {
                    this.handler = new PayOneHandler(this);
                    this.purchaseClient = new PurchaseClient(this, this.appId);
                    // The rest of the billing flow continues from serviceConnectionListener's
                    // callbacks.
                    purchaseClient.connect(serviceConnectionListener);
                }

            } else {
                // Without the store service no client is created and the activity finishes with
                // the Korean install/update notice.
                showInstallOneStoreError();
            }
        } else {
            SdkUtils.logError(TAG, "Please put product id and order id.");
            showErrorAndFinish("Please put product id and order id.");
        }

    }


    /**
     * Opens the ONE store purchase screen with API version 5 and request code 2001, the code
     * onActivityResult passes to handlePurchaseData; the product type is always in-app. The
     * loading shown here is hidden in onActivityResult.
     */
    final void buyProduct(String productId) {
        Log.d(TAG, "buyProduct() - productId:" + productId + " productType: " + IapEnum.ProductType.IN_APP.getType());

        if (null == purchaseClient) {
            Log.d(TAG, "PurchaseClient is not initialized");
            showToastAndClose("PurchaseClient is not initialized. - buyProduct");
            return;
        }

        showLoading(true);

        purchaseClient.launchPurchaseFlowAsync(5, this, 2001, productId, "", IapEnum.ProductType.IN_APP.getType(),
                orderId, "", false, purchaseFlowListener);
    }


    /**
     * 將購買資料上報給 SDK Server 進行驗證
     *
     * @param purchaseData
     */
    void reportPurchase(final PurchaseData purchaseData, final int requestFrom) {
        // Sends the purchase to the SDK server for confirmation; PurchaseConsumeCallback is given
        // the same purchaseData and requestFrom as the request.
        UserAccountApi.getInstance().confirmOneStorePurchase(purchaseData, requestFrom, new PurchaseConsumeCallback(this, purchaseData, requestFrom));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy()");
        // The client is null when onCreate stopped early on missing extras, a missing store
        // service or an empty app id.
        if (null == this.purchaseClient) {
            Log.d(TAG, "PurchaseClient is not initialized");
            return;
        }

        this.purchaseClient.terminate();
    }


    final void showInstallOneStoreError() {
        SdkUtils.logError(TAG, "Please install One Store.");
        showErrorAndFinish("원스토어 서비스 업데이트 후 구매가 가능합니다.\n"
                + "원스토어 서비스 설치 후 구매가 가능합니다.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loading is hidden first for every request code, including ones not handled below.
        showLoading(false);
        Log.e(TAG, "onActivityResult resultCode " + resultCode);

        switch (requestCode) {
            // Request code 1001 carries login data for handleLoginData; on cancel or a false
            // return the activity stays open with only a log line.
            case 1001:
                if (resultCode != Activity.RESULT_OK) {
                    // 結果錯誤
                    Log.e(TAG, "onActivityResult user canceled");
                    return;
                }
                // 成功返回結果, 自定義處理流程
                boolean isHandle = this.purchaseClient.handleLoginData(data);
                if (!isHandle) {
                    Log.e(TAG, "onActivityResult handleLoginData false ");
                    return;
                }
                break;
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    // Hands the purchase screen's data back to the client, which answers through
                    // purchaseFlowListener.
                    boolean handled = purchaseClient.handlePurchaseData(data);
                    if (!handled) {
                        Log.e(TAG, "onActivityResult handlePurchaseData false ");
                    }
                } else {
                    Log.e(TAG, "onActivityResult user canceled");
                }
                break;

        }
    }


    /**
     * PayOrder.onActivityResult reads the "message" extra for request code 1000; close() also
     * hides loading before finishing.
     */
    final void finishWithResult(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        setResult(resultCode, intent);

        close();
    }

    /**
     * Sets result code 0 with the message, then also shows the message as a toast; both calls
     * reach close().
     */
    final void showErrorAndFinish(String message) {
        SdkUtils.logError(TAG, "**** One Bill Error: " + message);
        finishWithResult(0, message);

        showToastAndClose(message);
    }

    final void showToastAndClose(String message) {
        SdkUtils.showToast(getApplicationContext(), message);

        close();
    }

    final void close() {
        showLoading(false);
        finish();
    }

    /**
     * Shows loading and asks, with API version 5, whether billing is supported; a missing client
     * instead finishes with an error result.
     */
    static void checkBillingSupportedAndLoadPurchases(PayOneActivity activity) {
        Log.d(activity.TAG, "checkBillingSupportedAndLoadPurchases()");
        if (activity.purchaseClient == null) {
            activity.showErrorAndFinish("PurchaseClient is not initialized.");
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            return;
        }
        activity.showLoading(true);
        activity.purchaseClient.isBillingSupportedAsync(5, activity.billingSupportedListener);
    }

    /**
     * Queries the store for in-app purchases not yet consumed; the answer goes to
     * queryPurchaseListener.
     */
    static void loadPurchase(PayOneActivity activity) {
        Log.i(activity.TAG, "loadPurchase() :: productType - " + IapEnum.ProductType.IN_APP.getType());
        if (activity.purchaseClient == null) {
            Log.e(activity.TAG, "PurchaseClient is not initialized");
            activity.showToastAndClose("PurchaseClient is not initialized");
            return;
        }
        activity.showLoading(true);
        activity.purchaseClient.queryPurchasesAsync(5, IapEnum.ProductType.IN_APP.getType(), activity.queryPurchaseListener);
    }

    /**
     * Unlike the other helpers, a missing client here only logs and leaves the activity open.
     * runOnUiThread lets this be called from a non-UI thread while the dialog still shows on the
     * main thread.
     */
    static void loadLoginFlow(PayOneActivity activity) {
        Log.d(activity.TAG, "loadLoginFlow()");
        if (activity.purchaseClient == null) {
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            return;
        }
        // 询问用户是否登录 ONE store 账号
        LoginClickListener confirmListener = new LoginClickListener(activity);
        activity.runOnUiThread(new ErrorDialogRunnable(activity,
                "원스토어 계정 정보를 확인 할 수 없습니다. 로그인 하시겠습니까?",
                confirmListener));
    }

    static void onLoadPurchaseInApp(PayOneActivity activity, List purchaseDataList) {
        Log.i(activity.TAG, "onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());
        // 查找与当前商品相同的未消耗订单
        Iterator iterator = purchaseDataList.iterator();
        PurchaseData purchaseData;
        // Stops at the first purchase whose product id equals productId ignoring case: with
        // productId "gem_100" and a list [GEM_50, GEM_100], it stops at GEM_100. An empty list or
        // no match leaves purchaseData null, and a fresh purchase starts.
        do {
            if (!iterator.hasNext()) {
                purchaseData = null;
                break;
            }
            purchaseData = (PurchaseData) iterator.next();
        } while (!activity.productId.equalsIgnoreCase(purchaseData.getProductId()));
        if (purchaseData != null) {
            SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_order_notice_old));
            // The developer payload is used as the order key; it is stored only when absent, so
            // querying again does not insert the same order twice.
            if (!OrderDao.containsOrder(purchaseData.getDeveloperPayload())) {
                OrderDao.insertOrder("onestore", purchaseData.getDeveloperPayload(), purchaseData.getPurchaseData(),
                        purchaseData.getSignature(), purchaseData.getPurchaseId(), purchaseData.getOrderId());
            }
            activity.purchaseStarted.set(true);
            // A pending purchase found here is reported with requestFrom 2 instead of being
            // bought again, so the same item is not charged twice.
            activity.reportPurchase(purchaseData, 2);
            return;
        }
        activity.buyProduct(activity.productId);
    }

    /**
     * Consumes the purchase with API version 5 so the same in-app product can be bought again;
     * consumeListener gets the outcome.
     */
    static void consumeItem(PayOneActivity activity, PurchaseData purchaseData) {
        Log.e(activity.TAG,
                "consumeItem() :: getProductId - " + purchaseData.getProductId() + " getPurchaseId -" + purchaseData.getPurchaseId());
        if (activity.purchaseClient == null) {
            Log.d(activity.TAG, "PurchaseClient is not initialized");
            activity.showToastAndClose("PurchaseClient is not initialized. - consumeItem");
            return;
        }
        activity.purchaseClient.consumeAsync(5, purchaseData, activity.consumeListener);
    }


}
