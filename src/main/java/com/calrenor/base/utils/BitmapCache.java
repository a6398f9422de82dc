/*
 * Memory cache of bitmaps whose entry size is row bytes times height, so maxSize is a byte budget
 * and least recently used bitmaps are evicted first.
 */
package com.calrenor.base.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache {

    private ImageLoader loader;

    BitmapCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
