// Stand-in for the Facebook SDK's ShareDialog: records each share in a list the tests read and answers the callback with its post id.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public enum Mode { AUTOMATIC, FEED }

    /** The contents shared, in order; a share's post id is its position in this list plus one. */
    public static final List<Object> shared = new ArrayList<Object>();

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** The dialog shows once the SDK is initialized. */
    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.context != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(Object content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(Object content, Mode mode) {
        shared.add(content);
        // Calls back at once; the real dialog answers later, through
        // CallbackManager.onActivityResult.
        if (callback != null) callback.onSuccess(new Sharer.Result(String.valueOf(shared.size())));
    }
}
