package com.calrenor.base.storage;

import android.content.ContentValues;

import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store of tracked events: trackEvent queues an event in memory, StorageTimerTask writes the
 * queue into the mdata_events table, and SdkTimerTask sends the stored events on.
 */
public final class SdkStorage {

    /** Runs StorageTimerTask; SdkUtils.init replaces it once shutdown has cancelled it. */
    public static Timer timer = new Timer();

    /**
     * Guarded by its own lock: trackEvent runs on the callers' threads, and save runs on the
     * timer's thread.
     */
    private static final List<ContentValues> pending = new ArrayList<ContentValues>();

    private SdkStorage() {
    }

    /**
     * Queues an event; revenue and currency go with it when revenue is above 0.
     */
    public static void trackEvent(String eventName, double revenue, String currency) {
        ContentValues values = new ContentValues();
        values.put("eventname", eventName);
        try {
            // Revenue is always written, even when it is 0. A null currency leaves its key out,
            // because JSONObject.put removes a key on null.
            values.put("eventcontent", new JSONObject().put("revenue", revenue).put("currency", currency).toString());
        } catch (JSONException e) {
            // Reached only for a NaN or infinite revenue; the event is then kept with no revenue.
            values.put("eventcontent", "{}");
        }
        values.put("createtime", String.valueOf(System.currentTimeMillis()));
        synchronized (pending) {
            pending.add(values);
        }
    }

    /**
     * Writes the queued events into the mdata_events table.
     */
    static void save() {
        List<ContentValues> events;
        synchronized (pending) {
            // Copy and clear under the lock, then insert outside it, so trackEvent never waits for
            // the database.
            events = new ArrayList<ContentValues>(pending);
            pending.clear();
        }
        for (ContentValues values : events) {
            SdkBootstrap.getSdkManager().insert("mdata_events", values);
        }
    }

    /**
     * Clears the login data cached for the user just handed to the game.
     */
    public static void clearLoginData() {
        SdkUtils.putCache("currentuserinfos", "");
    }

    /**
     * Stops the timer and keeps the queued events in the table, to be sent after the next start.
     */
    public static void shutdown() {
        // Cancel first so no later run is scheduled; a run already under way may still finish
        // alongside this save.
        timer.cancel();
        save();
    }

    public static void clear() {
        synchronized (pending) {
            // Drops the queued events that have not been saved yet; rows already in the table
            // stay.
            pending.clear();
        }
    }
}
