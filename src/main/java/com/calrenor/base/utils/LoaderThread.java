package com.calrenor.base.utils;

import android.os.Looper;

final class LoaderThread extends Thread {

    final ImageLoader loader;

    LoaderThread(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public final void run() {
        Looper.prepare();
        loader.loopHandler = new RequestHandler(this);
        // handlerReady starts with no permit and gets one once the handler is set, so a waiter on
        // it sees a non-null loopHandler.
        loader.handlerReady.release();
        Looper.loop();
    }
}
