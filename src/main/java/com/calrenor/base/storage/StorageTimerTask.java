package com.calrenor.base.storage;

import com.calrenor.base.utils.SdkUtils;

import java.util.TimerTask;

/**
 * Writes the events tracked since the last run into the event table.
 */
public final class StorageTimerTask extends TimerTask {

    @Override
    public final void run() {
        // Catches Exception only; an Error still ends the timer's thread.
        try {
            SdkStorage.save();
        } catch (Exception e) {
            // An exception would end the timer's thread, and with it every later save.
            SdkUtils.logError("SdkStorage", "save events fail: " + e);
        }
    }
}
