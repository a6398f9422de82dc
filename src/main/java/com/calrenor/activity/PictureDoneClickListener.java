/*
 * Returns the chosen image paths to the caller when the done button is pressed, using one of two
 * result shapes chosen by PictureListActivity.source.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

/**
 * 选好了，返回所选图片
 * 
 */
final class PictureDoneClickListener implements View.OnClickListener {

	private PictureListActivity activity;

	PictureDoneClickListener(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// With no selection the click does nothing and the picker stays open.
		if (this.activity.imagePaths == null || this.activity.imagePaths.size() <= 0) {
			return;
		}

		// For source SdkShareActivity only the first path is sent, as extra "bitmaps" with
		// "action" 1 under result code 10. Every other source gets the whole list as "data" with
		// RESULT_OK.
		if (!TextUtils.isEmpty(this.activity.source) && "SdkShareActivity".equals(this.activity.source)) {
			Intent intent = new Intent();
			intent.putExtra("bitmaps", this.activity.imagePaths.get(0));
			intent.putExtra("action", 1);
			this.activity.setResult(10, intent);
		} else {
			// The cast requires imagePaths to actually be an ArrayList.
			this.activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", (ArrayList<String>) this.activity.imagePaths));
		}

		this.activity.finish();
	}
}
