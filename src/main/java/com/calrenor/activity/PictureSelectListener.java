/*
 * Toggles a picture's selection in PictureListActivity.imagePaths when its grid item is tapped. It
 * shows or hides the item's selected mark and mask, limits the selection to maxCount, and notifies
 * the activity after each tap.
 */
package com.calrenor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.base.ui.PictureAdapter;
import com.calrenor.base.utils.SdkUtils;

final class PictureSelectListener implements PictureAdapter.OnItemClickListener {

	private PictureListActivity activity;

	PictureSelectListener(PictureListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View view, String path) {
		TextView selectedMark = (TextView) view.findViewById(R.id.sdk_pictrue_list_item_selected);
		ImageView mask = (ImageView) view.findViewById(R.id.sdk_pictrue_list_item_mask);

		if (this.activity.imagePaths.contains(path)) {

			this.activity.imagePaths.remove(path);
			selectedMark.setVisibility(View.INVISIBLE);
			mask.setVisibility(View.INVISIBLE);

		} else {

			this.activity.imagePaths.add(path);

			// The path is added first and rolled back if that goes over the limit. For example,
			// with maxCount 3 and three already chosen, the fourth add gives size 4: the marks
			// stay hidden, the path is removed and the limit toast is shown.
			if (this.activity.imagePaths.size() <= this.activity.maxCount) {
				selectedMark.setVisibility(View.VISIBLE);
				mask.setVisibility(View.VISIBLE);
			}

			if (this.activity.imagePaths.size() > this.activity.maxCount) {
				this.activity.imagePaths.remove(path);
				// The placeholder text "num" in the string resource is replaced with maxCount.
				SdkUtils.showToast(this.activity, this.activity.getString(R.string.sdk_picture_num_limited).replace("num", (this.activity.maxCount + "")));
			}
		}

		// Called after every tap, a rejected add included.
		this.activity.onSelectionChanged();
	}
}
