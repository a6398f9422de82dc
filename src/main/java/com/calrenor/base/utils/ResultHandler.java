/*
 * Applies decoded bitmaps, received as ImageHolder messages, to their image views.
 */
package com.calrenor.base.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public final class ResultHandler extends Handler {

    private ImageLoader loader;

    public ResultHandler(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        ImageLoader.ImageHolder info = (ImageLoader.ImageHolder) msg.obj;
        ImageView imageView = info.imageView;
        Bitmap bitmap = info.bitmap;
        String url = info.url;
        // A view may be reused for another URL while loading, so the bitmap is set only when the
        // view's tag still names this URL.
        if (url.equals(imageView.getTag().toString())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
