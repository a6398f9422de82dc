package com.calrenor.base.utils;

import android.os.Looper;

final class LoaderThread extends Thread {

    final ImageLoader loader;

    LoaderThread(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public final void run() {
        try {
            // Takes the permit before the handler exists and releases it once the handler is set,
            // so a waiter on handlerReady sees a non-null loopHandler.
            loader.handlerReady.acquire();
        } catch (InterruptedException e) {}
        Looper.prepare();
        loader.loopHandler = new RequestHandler(this);
        loader.handlerReady.release();
        Looper.loop();
    }
}
