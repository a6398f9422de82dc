/*
 * Turns one page of the order history reply into an SdkBootstrap for the callback. It first needs
 * header errorCode 200 and body status success. Then an empty orders array yields onSuccess with
 * null; otherwise the array is mapped to PayHistoryInfoDetail objects and returned with the
 * requested page number. Every other reply reaches onError with the header's code, and any
 * exception while parsing is reported with a parse-error message.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.entity.PayHistoryInfoDetail;
import com.calrenor.base.json.JsonObjectMapper;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.googleplay.BillingHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderListListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;
    /**
     * page is the number requested by fetchOrderList, copied into the result unchanged.
     */
    private int page;
    private int pageSize;

    OrderListListener(UserAccountApi api, BillingHelper.LoginCallback callback, int page) {
        this.api = api;
        this.callback = callback;
        this.page = page;
        // Fixed at 30, the same value that fetchOrderList sends as page_limit.
        this.pageSize = 30;
    }

    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.has("header") || !obj.has("body")) {
                callback.onError("", "数据格式不正确！不包含header或body");
                return;
            }

            JSONObject header = obj.optJSONObject("header");
            if (200 == header.optInt("errorCode")) {
                JSONObject body = obj.optJSONObject("body");
                if ("success".equalsIgnoreCase(body.optString("status"))) {
                    JSONArray ordersArray = body.optJSONArray("orders");
                    // A missing orders key makes optJSONArray return null, so length() throws, and
                    // the catch answers with the parse-error message.
                    if (ordersArray.length() <= 0) {
                        if (null != callback) {
                            callback.onSuccess(null, "");
                        }
                        return;
                    }

                    SdkBootstrap bootstrap = new SdkBootstrap();
                    bootstrap.page = page;
                    // payHistoryTotal receives the page size, not a count of the orders in the
                    // reply.
                    bootstrap.payHistoryTotal = pageSize;

                    List<PayHistoryInfoDetail> orders = (List<PayHistoryInfoDetail>) (List)
                            JsonObjectMapper.getInstance().
                                    parseList(ordersArray.toString(),
                                            new PayHistoryInfoDetail());

                    bootstrap.payHistoryList = orders;

                    // With a null callback, control falls through to the final error branch, which
                    // also checks for null and so does nothing.
                    if (null != callback) {
                        callback.onSuccess(bootstrap, "");
                        return;
                    }
                }
            }

            if (null != callback) {
                // Both a non-200 header and a 200 header with a status other than success end
                // here; in the latter case the code passed is "200".
                callback.onError("" + header.optInt("errorCode"), "数据校验失败");
            }

        } catch (Exception e) {
            if (null != callback) {
                callback.onError("", "数据解析异常!");
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (null != callback) {
            callback.onException(new SdkException("Network is error"));
        }
    }
}
