package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Android's part as the host of the SDK: opens each activity that the SDK starts, printing it with
 * its extras, returns results to the activity that asked for them, and runs the main looper while
 * the network answers, printing the toasts and dialogs that are shown.
 */
public class Host {
    public final List<Activity> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private Object lastToast;
    private Dialog lastDialog;

    /** Starts the server stand-in at the address that the SDK's setting sdk_server_url names. */
    public static SdkServer startServer() throws Exception {
        // Uses the port that sdk_server_url names, so the SDK's requests reach this server.
        return SdkServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(com.weltanix.wo.ev1000.R.string.sdk_server_url)).getPort());
    }

    /** Runs the main looper while the network answers, opening what the SDK starts and returning results. */
    public void pump() throws Exception {
        // 40 rounds of 100 ms, about 4 seconds, give network replies time to arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component is an action for another app. It is answered rather than
            // opened.
            if (next != null && next.getComponent() == null) answer(next);
            else if (next != null) open(next);
            // Goes from the top down and stops above index 0, so the root stays even when it
            // finishes and always gets results.
            for (int j = stack.size() - 1; j > 0; j--) {
                Activity a = stack.get(j);
                if (!a.isFinishing()) continue;
                stack.remove(j);
                // startIntents runs parallel to stack, so removing the same index keeps the two
                // lists aligned.
                Intent start = startIntents.remove(j);
                try {
                    // The activity below gets the finished one's result, matched by the intent
                    // that started it.
                    shadowOf(stack.get(j - 1)).receiveResult(start, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to return
                }
            }
            report();
            Thread.sleep(100);
        }
    }

    public Activity open(Intent intent) {
        System.out.println("started: " + intent.getComponent().getClassName() + " " + (intent.getExtras() == null ? "{}" : intent.getExtras()));
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            stack.add(a);
            startIntents.add(intent);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A screen outside the app (a sign-in service's): the user goes through it, the stand-in that
     * started it decides the outcome. The permission dialog is left for the test to answer.
     */
    private void answer(Intent intent) {
        // The test itself calls onRequestPermissionsResult.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return;
        System.out.println("answered: " + intent.getAction());
        try {
            // The top activity is treated as the one that asked, and it gets RESULT_OK with empty
            // data.
            shadowOf(stack.get(stack.size() - 1)).receiveResult(intent, Activity.RESULT_OK, new Intent());
        } catch (RuntimeException notForResult) {
            // started without a request code: nothing to return
        }
    }

    private void report() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Printed only when the text changes, so the same toast shown twice prints once.
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each dialog is printed once, the first time it is seen showing.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            StringBuilder text = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), text);
            System.out.println("dialog:" + text);
            lastDialog = dialog;
        }
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden views and their children are skipped, and empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
