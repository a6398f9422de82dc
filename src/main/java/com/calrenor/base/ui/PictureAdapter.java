/*
 * Shows a grid of square thumbnails for a list of image paths, sized so columnCount squares plus
 * gaps fill the screen width. Binding first shows a placeholder, then either posts a memory-cached
 * bitmap to the loader's UI handler or queues a load task on the loader obtained with type LIFO.
 * Paths found in the activity's imagePaths get a visible selected icon and mask. Each row view
 * carries its path as tag, which PictureClickListener hands to the public listener on click.
 */
package com.calrenor.base.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.activity.PictureListActivity;
import com.calrenor.activity.R;
import com.calrenor.base.entity.ImageRequestParams;
import com.calrenor.base.utils.ImageLoadTask;
import com.calrenor.base.utils.ImageLoader;
import com.calrenor.base.utils.ResultHandler;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.base.view.MyImageView;

import java.util.List;

public final class PictureAdapter extends RecyclerView.Adapter {
	public OnItemClickListener listener = null;
	private int columnCount;
	private int itemSize;
	private ImageLoader imageLoader;
	private PictureListActivity activity;
	private List<String> paths;

	public PictureAdapter(Activity activity, List<String> paths, int columnCount) {
		this.activity = (PictureListActivity) activity;
		this.paths = paths;
		this.columnCount = columnCount;
		WindowManager wm = this.activity.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Gaps are 4dp rounded to pixels, columnCount + 1 of them. Example: width 1080, density 3,
		// 4 columns: gap 12, so (1080 - 60) / 4 = 255 px per item.
		itemSize = (width - (columnCount + 1) * ((int) (4 * SdkUtils.getDensity() + 0.5f))) / columnCount;
		imageLoader = ImageLoader.getInstance(ImageLoader.Type.LIFO);
	}

	@Override public int getItemCount() {
		if (paths != null) return paths.size();
		return 0;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the root layout params in the XML are not applied; onBind
		// sets the image size instead.
		View itemView = this.activity.getLayoutInflater().inflate(R.layout.sdk_picture_list_item, null);
		itemView.setOnClickListener(new PictureClickListener(this));
		return new PictureViewHolder(itemView);
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final PictureViewHolder pictureHolder = (PictureViewHolder) holder;
		// The placeholder is set first so a recycled view does not show the previous picture while
		// its new one loads.
		pictureHolder.image.setImageResource(R.drawable.sdk_customer_bg_default);
		String url = paths.get(position);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemSize, itemSize);
		pictureHolder.image.setLayoutParams(layout);

		ImageRequestParams params = new ImageRequestParams(itemSize, itemSize, 10, true, true);
		ImageLoader loader = this.imageLoader;
		ImageView imageView = pictureHolder.image;
		// The ImageView's tag is replaced with the url now being bound, so a recycled view always
		// carries its current path.
		imageView.setTag(url);
		// The ResultHandler is created on first bind and then reused for every cached result
		// posted below.
		if (loader.uiHandler == null) {
			loader.uiHandler = new ResultHandler(loader);
		}
		// cached bitmaps go straight to the UI handler, others are queued for loading
		Bitmap bitmap = loader.getBitmapFromMemCache(url);
		if (bitmap != null) {
			// ImageHolder is an inner class of ImageLoader, so it has to be created through the
			// loader instance.
			ImageLoader.ImageHolder imageHolder = loader.new ImageHolder();
			imageHolder.bitmap = bitmap;
			imageHolder.imageView = imageView;
			imageHolder.url = url;
			Message message = Message.obtain();
			message.obj = imageHolder;
			loader.uiHandler.sendMessage(message);
		} else {
			loader.addTask(new ImageLoadTask(loader, url, params, imageView));
		}

		// Selection marks are recomputed on each bind from the activity's list, so recycled views
		// never keep another item's marks; INVISIBLE keeps their layout space.
		if (this.activity.imagePaths.contains(url)) {
			pictureHolder.selectedIcon.setVisibility(View.VISIBLE);
			pictureHolder.maskView.setVisibility(View.VISIBLE);
		} else {
			pictureHolder.selectedIcon.setVisibility(View.INVISIBLE);
			pictureHolder.maskView.setVisibility(View.INVISIBLE);
		}

		// PictureClickListener reads this tag as the clicked path.
		pictureHolder.itemView.setTag(url);
	}

	public final static class PictureViewHolder extends RecyclerView.ViewHolder {
		MyImageView image;
		TextView selectedIcon;
		ImageView maskView;

		public PictureViewHolder(View view) {
			super(view);
			this.image = (MyImageView) view.findViewById(R.id.sdk_pictrue_list_item_img);

			this.selectedIcon = (TextView) view.findViewById(R.id.sdk_pictrue_list_item_selected);
			this.maskView = (ImageView) view.findViewById(R.id.sdk_pictrue_list_item_mask);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View v, String path);
	}
}
