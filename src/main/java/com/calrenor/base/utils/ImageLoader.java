/*
 * Keeps one process-wide loader: an LRU bitmap memory cache sized to one eighth of the maximum
 * heap, a fixed pool of three threads with a matching three-permit semaphore, and a queue of
 * pending load tasks. addTask appends a runnable and posts message 272 to loopHandler, which
 * belongs to the started poll thread. addTask blocks on handlerReady until loopHandler has been
 * set. getTask takes tasks from the front or the back of the queue according to the FIFO or LIFO
 * type chosen at creation.
 */
package com.calrenor.base.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.calrenor.base.entity.ImageRequestParams;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {
    LruCache<String, Bitmap> memoryCache;
    ExecutorService threadPool;
    private static volatile ImageLoader instance;
    private Type taskType;
    public Handler uiHandler;
    Handler loopHandler;
    volatile Semaphore threadSemaphore;
    volatile Semaphore handlerReady;
    private Thread pollThread;
    private LinkedList<Runnable> taskQueue;
    private int threadCount;

    public enum Type {
        FIFO, LIFO
    }

    /**
     * taskType starts as LIFO and is overwritten at the end; a null type also falls back to LIFO.
     */
    private ImageLoader(Type type) {
        threadCount = 1;
        taskType = Type.LIFO;
        handlerReady = new Semaphore(0);
        pollThread = new LoaderThread(this);
        pollThread.start();
        // Worked case: a 256 MB heap limit gives a maxCacheSize of 32 MB, expressed in the same
        // unit as maxMemory (bytes), which is passed to BitmapCache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int maxCacheSize = maxMemory / 8;
        memoryCache = new BitmapCache(this, maxCacheSize);
        threadPool = Executors.newFixedThreadPool(3);
        // Three permits, the same as the pool size.
        threadSemaphore = new Semaphore(3);
        taskQueue = new LinkedList<>();
        if (type == null) {
            type = Type.LIFO;
        }
        taskType = type;
    }

    /**
     * Synchronized, so that adding to the queue and posting the wake-up message happen together
     * and the non-thread-safe LinkedList is not changed concurrently.
     */
    public final synchronized void addTask(Runnable runnable) {
        try {
            if (loopHandler == null) {
                // handlerReady starts with zero permits, so this waits until another thread
                // releases it after setting loopHandler.
                handlerReady.acquire();
            }
        } catch (InterruptedException ignored) {

        }

        taskQueue.add(runnable);
        loopHandler.sendEmptyMessage(272);
    }

    /**
     * With queue A, B, C, FIFO returns A and LIFO returns C. Both remove calls throw
     * NoSuchElementException on an empty queue.
     */
    final synchronized Runnable getTask() {
        if (taskType == Type.FIFO) {
            return taskQueue.removeFirst();
        }
        if (taskType == Type.LIFO) {
            return taskQueue.removeLast();
        }
        return null;
    }

    /**
     * Double-checked creation; instance is volatile, so no thread sees it half built.
     */
    public static ImageLoader getInstance(Type type) {
        // type only matters for the first call; later calls return the existing loader and ignore
        // their argument.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(type);
                }
            }
        }

        return instance;
    }

    public final Bitmap getBitmapFromMemCache(String url) {
        return memoryCache.get(url);
    }

    static Bitmap decodeBitmap(String path, ImageRequestParams imageSize) {
        return DatabaseManager.decodeBitmap(path, imageSize);
    }

    // Caches the bitmap only if it is not null and not cached yet.
    static void addBitmapToMemoryCache(ImageLoader loader, String url, Bitmap bitmap) {
        if (loader.getBitmapFromMemCache(url) == null && bitmap != null) {
            loader.memoryCache.put(url, bitmap);
        }
    }

    /**
     * Bundles a decoded bitmap with the target view and its url, tied to the loader that created
     * it.
     */
    public final class ImageHolder {
        private ImageLoader owner = ImageLoader.this;
        public Bitmap bitmap;
        public ImageView imageView;
        public String url;
    }
}
