package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrenor.sdk.MainActivity;
import com.calrenor.sdk.PreLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import sdkserver.SdkServer;

/**
 * The host's part, to try the SDK from the command line (see README): starts the server stand-in,
 * launches PreLoadActivity as the launcher, grants its permissions, follows it into MainActivity
 * and makes the game's calls given in -Dcalls ("Method argument;Method argument;..."). Host prints
 * what the SDK opens and shows; the Unity stand-in prints every message that reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        // Started before the try so that finally stops it, even when the launch or a call throws.
        SdkServer server = Host.startServer();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            host.open(new Intent(RuntimeEnvironment.getApplication(), PreLoadActivity.class));
            host.pump();
            MainActivity game = null;
            // The last MainActivity on the stack is used; game stays null if the launch never
            // reached one.
            for (Activity a : host.stack) if (a instanceof MainActivity) game = (MainActivity) a;
            // Defaults to InitSDK then Login. Each call splits at its first space, so "Pay sku 1"
            // calls Pay with "sku 1".
            for (String call : System.getProperty("calls", "InitSDK;Login").split(";")) {
                String[] parts = call.trim().split(" ", 2);
                System.out.println("> " + call.trim());
                Object result = invoke(game, parts[0], parts.length > 1 ? parts[1] : "");
                if (result != null) System.out.println("returned: " + result);
                host.pump();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Calls the first public method with this name. Two parameters take arg split at its first
     * space, with "" for a missing second part. A single boolean parameter is true only for
     * "true", in any case.
     */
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
}
