package com.calrenor.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calrenor.base.utils.DatabaseManager;
import com.calrenor.base.utils.SdkBootstrap;

/**
 * Local store of paid orders not yet confirmed and consumed, in the orders table; a row is removed once
 * its purchase is consumed.
 */
public final class OrderDao {

    private static DatabaseManager db;

    private OrderDao() {
    }

    public static void init(Context context) {
        // context is not used. db stays null until init runs, so every other method must be called
        // after it.
        db = SdkBootstrap.getSdkManager();
    }

    /** ext are the optional ext1 and ext2 columns (the store's purchase id and order id). */
    public static long insertOrder(String channel, String orderId, String orderData, String orderSign, String... ext) {
        ContentValues values = new ContentValues();
        values.put("orderid", orderId);
        values.put("channel", channel);
        values.put("orderdata", orderData);
        values.put("ordersign", orderSign);
        // The time is stored as text, in milliseconds since the epoch.
        values.put("createtime", String.valueOf(System.currentTimeMillis()));
        // Values past the second are dropped, and a missing value leaves its column unset.
        for (int i = 0; i < ext.length && i < 2; i++) {
            values.put("ext" + (i + 1), ext[i]);
        }
        return db.insert("orders", values);
    }

    public static boolean containsOrder(String orderId) {
        // Any number of rows with this orderid counts as contained.
        Cursor cursor = db.query("orders", new String[] {"orderid"}, "orderid=?", new String[] {orderId});
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static int deleteByOrderId(String orderId) {
        return db.delete("orders", "orderid=?", new String[] {orderId});
    }
}
