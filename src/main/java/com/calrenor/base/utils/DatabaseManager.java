/*
 * Two separate services share this class: a static bitmap decoder that downsamples, optionally
 * rotates by EXIF and rounds corners, and a reference-counted SQLite wrapper. Every insert,
 * delete, query and update locks on the helper, opens the database through openDatabase and runs
 * one statement. The open count rises on each call and falls only through closeDatabase or
 * release. The first open after the count reaches zero fetches a new writable database with
 * write-ahead logging enabled.
 */
package com.calrenor.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.calrenor.base.cache.SdkDatabaseHelper;
import com.calrenor.base.entity.ImageRequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class DatabaseManager {

    private final Context context;
    private SdkDatabaseHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Returns null when the file cannot be decoded; otherwise returns the decoded bitmap, or a new
     * rounded bitmap when corners are requested.
     */
    public static Bitmap decodeBitmap(String path, ImageRequestParams spec) {
        int destWidth = spec.targetWidth;
        int destHeight = spec.targetHeight;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (destHeight == 0 || destWidth == 0) {
            // 取原大小图
            destHeight = opts.outHeight;
            destWidth = opts.outWidth;
        }
        int srcHeight = opts.outHeight;
        int srcWidth = opts.outWidth;
        int inSampleSize = 1;
        // Worked case: a source 4000 wide by 3000 high with a 1000 by 500 target gives 3000 >
        // 1000, and width exceeds height, so inSampleSize = round(3000 / 1000) = 3.
        if (srcHeight > destWidth || srcWidth > destHeight) {
            if (srcWidth > srcHeight) {
                inSampleSize = Math.round((float)srcHeight / (float)destWidth);
            } else {
                inSampleSize = Math.round((float)srcWidth / (float)destHeight);
            }
        }
        // A ratio that rounds to zero, such as 0.4, is not a usable sample size, so it is clamped
        // to 1.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeFile(path, opts);
        if (result == null) {
            return null;
        }
        // Rotation happens only when requested; createBitmap with the matrix yields a new bitmap
        // turned by 90, 180 or 270 degrees.
        if (spec.needRotate) {
            int exifRotation = readExifRotation(path);
            if (exifRotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(exifRotation);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
                        matrix, true);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int curQuality = 70;
            result.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            // Quality steps from 70 down by 15 to 55, 40, 25 and 10 while the bitmap's in-memory
            // size is over 800 KB; the next step, -5, breaks out.
            while (result.getByteCount() / 1024 > 800) {
                try {
                    baos.reset();
                    curQuality -= 15;
                    if (curQuality < 0) {
                        break;
                    }
                    result.compress(Bitmap.CompressFormat.JPEG, curQuality, baos);
                } finally {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Bitmap cornerBitmap;
        // Rounded output has the target size, or the source size for a zero target, and the
        // decoded bitmap is scaled to fill it.
        if (spec.roundCorners) {
            int cornerRadius = spec.cornerRadius;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            cornerBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cornerBitmap);
            RectF rect = new RectF(0, 0, destWidth, destHeight);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(result, null, rect, paint);
            // The source bitmap has already been drawn into cornerBitmap, so it is recycled and
            // only the new bitmap is returned.
            if (null != result && !result.isRecycled()) {
                result.recycle();
            }
        } else {
            cornerBitmap = result;
        }
        return cornerBitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees; any other tag value, a missing tag or an
     * unreadable file gives 0.
     */
    private static int readExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotation = 0;
        if (exif != null) {
            int exifTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (exifTag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        return rotation;
    }

    public DatabaseManager(Context context, String[] tables, String[] indexes) {
        this.context = context;
        // The helper receives the table and index definitions, and its object is also the lock for
        // all four operations.
        helper = SdkDatabaseHelper.getInstance(this.context, tables, indexes);
    }

    private synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 opens the database; a second caller moving the count from 1 to
        // 2 reuses the same handle.
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
        return database;
    }

    final synchronized void closeDatabase() {
        // Closes only when the count returns to zero: going from 2 to 1 leaves the database open,
        // and going from 1 to 0 closes it.
        if (openCount.decrementAndGet() == 0) {
            if (this.database != null) {
                database.close();
            }
        }
    }

    /**
     * Closes the database whatever the open count; the next operation opens it again.
     */
    public final synchronized void release() {
        openCount.set(0);
        if (database != null) {
            database.close();
        }
    }

    public final long insert(String table, ContentValues values) {
        // Holding the helper lock serialises this call with every other operation that locks on
        // the same helper.
        synchronized (helper) {
            SQLiteDatabase localDb = this.openDatabase();
            return localDb.insert(table, null, values);
        }
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (helper) {
            SQLiteDatabase localDb = this.openDatabase();
            return localDb.delete(table, whereClause, whereArgs);
        }
    }

    public final Cursor query(String table, String[] columns, String selection,
            String[] args) {
        synchronized (helper) {
            SQLiteDatabase localDb = this.openDatabase();
            // The first argument makes the query DISTINCT; no grouping, having, ordering or limit
            // is applied.
            Cursor cursor = localDb.query(true, table, columns, selection, args, null, null, null, null);
            if (cursor != null) {
                // The cursor comes back already on its first row when it has one; closing it is
                // left to the caller.
                cursor.moveToFirst();
            }
            return cursor;
        }
    }

    public final boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (helper) {
            SQLiteDatabase localDb = this.openDatabase();
            // Returns true when at least one row changed; a where clause that matches nothing
            // gives false.
            return localDb.update(table, values, whereClause, whereArgs) > 0;
        }
    }
}
