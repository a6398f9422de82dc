/*
 * Wraps a bitmap and its target ImageView so that assigning the image can be handed off as a
 * Runnable; run only applies the bitmap to the view.
 */
package com.calrenor.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetRunnable implements Runnable {

	private PictureGalleryActivity.GalleryAdapter.ImageLoadTask holder;
	private ImageView view;
	private Bitmap bitmap;

	ImageSetRunnable(PictureGalleryActivity.GalleryAdapter.ImageLoadTask holder, ImageView view, Bitmap bitmap) {
		this.holder = holder;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// Android views may only be changed on the UI thread, so whoever runs this must run it
		// there.
		this.view.setImageBitmap(this.bitmap);
	}
}
