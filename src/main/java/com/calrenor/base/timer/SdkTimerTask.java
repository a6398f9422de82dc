package com.calrenor.base.timer;

import android.database.Cursor;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.calrenor.base.utils.DatabaseManager;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkUtils;

import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Sends the events stored in the mdata_events table to Adjust (their names are Adjust event
 * tokens) and deletes each one that was sent.
 */
public final class SdkTimerTask extends TimerTask {

    @Override
    public final void run() {
        try {
            DatabaseManager manager = SdkBootstrap.getSdkManager();
            Cursor cursor = manager.query("mdata_events", new String[] { "eventid", "eventname", "eventcontent" }, null, null);
            // With no cursor there is nothing to send in this run.
            if (cursor == null) {
                return;
            }
            // The cursor comes already moved to its first row.
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                AdjustEvent event = new AdjustEvent(cursor.getString(1));
                // Content that is not JSON throws and ends this run, so the rows after it wait for
                // the next run.
                JSONObject content = new JSONObject(cursor.getString(2));
                // optDouble gives NaN for a missing key, and NaN > 0 is false, so such events are
                // sent without revenue.
                if (content.optDouble("revenue") > 0) {
                    event.setRevenue(content.optDouble("revenue"), content.optString("currency"));
                }
                Adjust.trackEvent(event);
                // A row is deleted only after trackEvent has returned, so a failure before this
                // point keeps the row for the next run.
                manager.delete("mdata_events", "eventid=?", new String[] { cursor.getString(0) });
            }
            cursor.close();
        } catch (Exception e) {
            // An exception would end the timer's thread, and with it every later run.
            SdkUtils.logError("SdkTimerTask", "send events fail: " + e);
        }
    }
}
