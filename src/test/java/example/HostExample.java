package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrenor.sdk.MainActivity;
import com.calrenor.sdk.PreLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The host's part, to try the SDK from the command line (see README): starts the server stand-in,
 * launches PreLoadActivity as the launcher, grants its permissions, follows it into MainActivity
 * and makes the game's calls given in -Dcalls ("Method argument;Method argument;..."). It prints
 * every activity that the SDK starts, with its extras, and the toasts and dialogs that it shows;
 * the Unity stand-in prints every message that reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final List<Activity> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private Object lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start(18080);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            open(new Intent(RuntimeEnvironment.getApplication(), PreLoadActivity.class));
            pump();
            MainActivity game = null;
            for (Activity a : stack) if (a instanceof MainActivity) game = (MainActivity) a;
            for (String call : System.getProperty("calls", "InitSDK;Login").split(";")) {
                String[] parts = call.trim().split(" ", 2);
                System.out.println("> " + call.trim());
                Object result = invoke(game, parts[0], parts.length > 1 ? parts[1] : "");
                if (result != null) System.out.println("returned: " + result);
                pump();
            }
        } finally {
            server.stop();
        }
    }

    private Object invoke(MainActivity game, String name, String arg) throws Exception {
        for (Method m : MainActivity.class.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 0) return m.invoke(game);
            if (types.length == 2) { String[] p = arg.split(" ", 2); return m.invoke(game, p[0], p.length > 1 ? p[1] : ""); }
            return m.invoke(game, types[0] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg);
        }
        throw new IllegalArgumentException("MainActivity has no call " + name);
    }

    /** Runs the main looper while the network answers, opening what the SDK starts and returning results. */
    private void pump() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) open(next);
            for (int j = stack.size() - 1; j > 0; j--) {
                Activity a = stack.get(j);
                if (!a.isFinishing()) continue;
                stack.remove(j);
                Intent start = startIntents.remove(j);
                try {
                    shadowOf(stack.get(j - 1)).receiveResult(start, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to return
                }
            }
            report();
            Thread.sleep(100);
        }
    }

    private void open(Intent intent) {
        System.out.println("started: " + intent.getComponent().getClassName() + " " + (intent.getExtras() == null ? "{}" : intent.getExtras()));
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            stack.add(a);
            startIntents.add(intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            StringBuilder text = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), text);
            System.out.println("dialog:" + text);
            lastDialog = dialog;
        }
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
