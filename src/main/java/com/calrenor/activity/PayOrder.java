/*
 * Places an order on the SDK server for the product, server and role passed in, then opens the ONE
 * store or Google Play purchase activity for it and reports the outcome through
 * SdkUtils.onPayResult. onCreate validates the extras and posts the order request. PayOrderHandler
 * reacts by message code: 100 opens the purchase activity with request code 1000, 120 and 121
 * report success and finish, and 110 reports a failure. onActivityResult reads the purchase
 * activity's result code and "message" extra and either posts 120 or reports directly.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.sdk.http.SdkRequest;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.api.SendOrderListener;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper.LoginCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单后根据支付方式跳转到 Google Play 或 ONE store 支付
 */
public class PayOrder extends BaseActivity {

    public static final String TAG = PayOrder.class.getName();
    String productId;
    private String serverId;
    private String roleId;
    private String ext;

    /**
     * Read in onActivityResult, where only a non-empty orderId together with RESULT_OK counts as a
     * successful order.
     */
    String orderId;
    PayOrderHandler handler;
    /**
     * Error codes sent as arg1 of message 110 and shown to the user as "ErrorCode";
     * sendOrderErrorCode passes 1004, codeCancelled's value, as a literal.
     */
    private final int codeStart = 1001;
    private final int codeParamError = 1002;
    private final int codeOrderCreated = 1003;
    private final int codeCancelled = 1004;
    private final int codeFailed = 1005;

    /**
     * index goes up by one on each message 120 until it reaches max, so it stays within 0 to 4.
     */
    private int index = 0;
    private int max = 4;


    /**
     * Holds the activity weakly; messages handled after it is collected are dropped.
     */
    public static final class PayOrderHandler extends Handler {

        private WeakReference<PayOrder> orderRef;

        PayOrderHandler(PayOrder order) {
            orderRef = new WeakReference<PayOrder>(order);

        }


        @Override
        public final void handleMessage(Message message) {
            PayOrder order = orderRef.get();
            if (order != null) {
                switch (message.what) {
                    case 100://创建订单成功
                        // obj carries the order id. Any pay_way other than "onestore" (compared
                        // ignoring case) goes to PayBillingActivity, and request code 1000 is the
                        // one onActivityResult handles.
                        Intent intent = new Intent();
                        intent.putExtra("product_id", order.productId);
                        intent.putExtra("order_id", (String) message.obj);
                        if ("onestore".equalsIgnoreCase(AppConfig.getInstance().payWay)) {
                            intent.setClass(order, PayOneActivity.class);
                        } else {
                            intent.setClass(order, PayBillingActivity.class);
                        }
                        order.startActivityForResult(intent, 1000);
                        break;
                    case 120: //处理订单返回结果

                        if (order.index < order.max) {
                            order.index++;
                        }

                        // Success is reported through a second message, 121, queued behind any
                        // pending ones and carrying the same result code and text.
                        Message msg = new Message();
                        msg.what = 121;
                        msg.arg1 = message.arg1;
                        msg.obj = (String) message.obj;
                        order.handler.sendMessage(msg);

                        break;
                    case 121:
                        SdkUtils.showToast(order, order.getResources().getString(R.string.sdk_pay_error_success));
                        // arg1 is the purchase activity's result code, so after RESULT_OK
                        // onPayResult receives -1.
                        SdkUtils.onPayResult(message.arg1, "支付成功，且游戏币发送成功");
                        order.finish();
                        break;
                    case 110:
                        // Once the activity is destroyed, the failure toast and report are
                        // skipped; orderRef.get() is the same object as order here.
                        if (orderRef.get().destroyed)
                            return;
                        //支付失败
                        SdkUtils.showToast(order, order.getResources().getString(R.string.sdk_pay_notice3) + " ErrorCode:" + message.arg1);
                        // The error code goes into the text, such as " ErrorCode:1002" for missing
                        // parameters, while the result code is always 0.
                        SdkUtils.onPayResult(0, " ErrorCode:" + message.arg1);
                        order.finish();
                        break;
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new PayOrderHandler(this);
        showLoading(true);

        if (getIntent().getExtras() != null) {
            serverId = getIntent().getExtras().getString("server_id");
            roleId = getIntent().getExtras().getString("role_id");
            productId = getIntent().getExtras().getString("product_id");
            ext = getIntent().getExtras().getString("ext");
        }
        if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(productId)) {

            UserAccountApi api = UserAccountApi.getInstance();
            // A missing ext is sent as an empty string, so the JSON always carries the key.
            String orderExt = ext;
            if (TextUtils.isEmpty(orderExt)) {
                orderExt = "";
            }
            LoginCallback callback = new PayOrderCallback(this);
            // Without a login the callback's onException handles the failure and no order request
            // is sent.
            if (!SdkUtils.isLoggedIn()) {
                callback.onException(new SdkException("UserInfo is null."));
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("server_id", serverId);
                params.put("role_id", roleId);
                // An empty pay_way is sent as "google".
                params.put("pay_way",
                        TextUtils.isEmpty(AppConfig.getInstance().payWay) ? "google" : AppConfig.getInstance().payWay);
                params.put("product_id", productId);
                params.put("ext", orderExt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // SendOrderListener gets the api and this activity's PayOrderCallback to handle the
            // server's answer.
            new SdkRequest("https://api.sdk.example/sdk/1.0/pay/PlacedOrder", null,
                    new SendOrderListener(api, callback)).post(params);

        } else {
            SdkUtils.logError(TAG, "参数异常，无法发起支付, 服ID或角色ID或商品ID为空");
            // Missing fields go out as message 110 with 1002, which shows the error, reports 0 and
            // finishes.
            sendErrorCode(codeParamError);
        }

    }


    /**
     * Posting through the handler created in onCreate runs the failure path on that thread and
     * lets case 110's destroyed check apply.
     */
    final void sendErrorCode(int errorCode) {
        Message msg = new Message();
        msg.what = 110;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    static void sendOrderErrorCode(PayOrder order) {
        order.sendErrorCode(1004);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) { // 获取结果
            String message = "用户取消操作";
            // A missing or empty message falls back to the user-cancel text.
            if (data != null && data.hasExtra("message")) {
                message = data.getStringExtra("message");
                if (TextUtils.isEmpty(message)) {
                    message = "用户取消操作";
                }
            }

            if (!TextUtils.isEmpty(orderId) &&
                    Activity.RESULT_OK == resultCode) { //订单成功
                Message msg = new Message();
                msg.what = 120;
                msg.arg1 = resultCode;
                msg.obj = message;
                // This path returns without finish(); message 121 finishes the activity later.
                handler.sendMessage(msg);
                return;

            } else {
                SdkUtils.onPayResult(resultCode, message);
            }

        } else {
            // Any other request code is reported as code 4, user cancelled.
            SdkUtils.onPayResult(4, "用户取消支付操作");

        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键的id
                // Reports code 4 and then lets the default back handling run.
                SdkUtils.onPayResult(4, "用户取消支付操作");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
