/*
 * Runs on the loader thread's looper: each message submits the loader's next task to the pool,
 * then blocks until a finished task releases a permit.
 */
package com.calrenor.base.utils;

import android.os.Handler;
import android.os.Message;

final class RequestHandler extends Handler {

    private LoaderThread loaderThread;

    RequestHandler(LoaderThread thread) {
        loaderThread = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        loaderThread.loader.threadPool.execute(loaderThread.loader.getTask());
        try {
            loaderThread.loader.threadSemaphore.acquire();
        } catch (InterruptedException e) {
        }
    }
}
