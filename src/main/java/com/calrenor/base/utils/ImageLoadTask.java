/*
 * Runs on the loader's thread pool. It decodes the image for a URL, stores it in the memory cache,
 * reads it back, and posts it with its view and URL to the UI handler.
 */
package com.calrenor.base.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.calrenor.base.entity.ImageRequestParams;

public final class ImageLoadTask implements Runnable {

    private String url;
    private ImageRequestParams spec;
    private ImageLoader loader;
    private ImageView view;

    public ImageLoadTask(ImageLoader loader, String url, ImageRequestParams spec, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.spec = spec;
        this.view = view;
    }

    @Override
    public final void run() {
        Bitmap bitmap = ImageLoader.decodeBitmap(url, spec);
        ImageLoader.addBitmapToMemoryCache(loader, url, bitmap);
        ImageLoader.ImageHolder info = loader.new ImageHolder();
        info.bitmap = loader.getBitmapFromMemCache(url);
        info.imageView = view;
        info.url = url;
        Message msg = Message.obtain();
        msg.obj = info;
        loader.uiHandler.sendMessage(msg);
        // Releasing the permit lets RequestHandler, which blocked after dispatching this task, go
        // on to its next message.
        loader.threadSemaphore.release();
    }
}
