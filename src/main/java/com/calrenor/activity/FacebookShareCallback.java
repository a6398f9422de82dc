/*
 * Maps each Facebook share outcome onto a status code that FBShareActivity.reportResult passes on,
 * then closes the activity. Success reports -1 with the post id, cancellation and a null result
 * report 2, and an error reports 0 with the exception message appended.
 */
package com.calrenor.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.calrenor.base.utils.SdkUtils;

/**
 * 分享接口回调
 * 
 */
final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

	private FBShareActivity activity;

	FacebookShareCallback(FBShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Sharer.Result result) {

		// A null result is reported with the cancel code 2 and not as a success, because there is
		// no post id to report.
		if (result == null) {
			this.activity.reportResult(2, "分享可能成功了，但FB返回结果是null");
			this.activity.close();
		} else {
			String postId = result.getPostId();

			SdkUtils.logDebug("SdkShareActivity", "---------onSuccess()；postid=" + postId);

			this.activity.reportResult(-1, postId);

			this.activity.close();
		}
	}

	@Override
	public final void onCancel() {

		SdkUtils.logDebug("SdkShareActivity", "---------onCancel()");

		this.activity.reportResult(2, "用户取消操作");

		this.activity.close();
	}

	@Override
	public final void onError(FacebookException e) {

		SdkUtils.logDebug("SdkShareActivity", "----------" + e.getMessage());

		this.activity.reportResult(0, "分享失败\n" + e.getMessage());

		this.activity.close();
	}
}
