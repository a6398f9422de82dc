/*
 * Receives the server's response to placing an order for PayOrder. A non-empty string result is
 * stored as orderId and posted to PayOrder's handler as message 100. A null or empty result, an
 * exception and a server error each end in sendOrderErrorCode.
 */
package com.calrenor.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class PayOrderCallback implements BillingHelper.LoginCallback {

	private PayOrder payorder;

	PayOrderCallback(PayOrder payorder) {
		this.payorder = payorder;
	}

	@Override
	public final void onSuccess(Object data, String message) {

		// When data is non-null it must be a String; the cast would throw for any other type.
		if (data != null && !TextUtils.isEmpty((String) data)) {

			// orderId is stored before the message is sent, so the handler already finds it set
			// when it processes message 100.
			this.payorder.orderId = (String) data;

			Message msg = new Message();
			msg.what = 100;
			msg.obj = data;
			this.payorder.handler.sendMessage(msg);

		} else {
			SdkUtils.logError(PayOrder.TAG, "返回结果异常");
			PayOrder.sendOrderErrorCode(this.payorder);
		}
	}

	@Override
	public final void onException(Exception e) {
		SdkUtils.logError(PayOrder.TAG, "下单失败.可能因为网络原因");
		PayOrder.sendOrderErrorCode(this.payorder);
	}

	@Override
	public final void onError(String code, String msg) {
		SdkUtils.logError(PayOrder.TAG, "下单失败.无法解析服务端数据");
		PayOrder.sendOrderErrorCode(this.payorder);
	}
}
