/*
 * Robolectric tests that drive the SDK's start and login flow through Host, which opens each
 * activity the SDK starts and runs the main looper. start() grants storage, opens PreLoadActivity
 * and pumps so the game's MainActivity opens, then calls InitSDK and pumps again. Each test gets a
 * fresh SdkServer in setUp, stopped in tearDown, and an empty UnityPlayer.messages list. The tests
 * check three things: Host's activity stack, the text and buttons of the latest dialog, and the
 * JSON that the SDK passed to Unity.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calrenor.sdk.MainActivity;
import com.calrenor.sdk.PreLoadActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import example.Host;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * One permission name serves two purposes: start() grants it, and the denial test sets a
     * rationale for it and reports it refused.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    final Application app = RuntimeEnvironment.getApplication();
    final Host host = new Host();
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test because unity() searches this list from its end, so a message
        // left by an earlier test could satisfy a lookup.
        UnityPlayer.messages.clear();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher start with storage granted, then InitSDK; returns the game's activity. */
    static MainActivity start(Host host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        host.open(new Intent(RuntimeEnvironment.getApplication(), PreLoadActivity.class));
        host.pump();
        // After the pump the game's activity is last on Host's stack; if the launcher did not hand
        // over, this cast throws ClassCastException.
        MainActivity game = (MainActivity) top(host);
        game.InitSDK();
        host.pump();
        return game;
    }

    /**
     * Takes the last entry of Host's stack, which throws IndexOutOfBoundsException when nothing
     * has been opened.
     */
    static Activity top(Host host) {
        return host.stack.get(host.stack.size() - 1);
    }

    /** The last message of this name that reached Unity, as JSON. */
    static JSONObject unity(String method) throws Exception {
        // Walks backwards so the newest match wins: with two NotifyLogin entries, the second is
        // parsed. Entry [1] is compared as the method name and entry [2] is parsed as its JSON.
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.messages.get(i)[1].equals(method)) return new JSONObject(UnityPlayer.messages.get(i)[2]);
        }
        // Fails with the message count instead of returning null, so a missing notification shows
        // how much did arrive.
        throw new AssertionError("no " + method + " in " + UnityPlayer.messages.size() + " messages");
    }

    static String click(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The content text is read before the click, because the click may dismiss the dialog;
        // returning it lets a test compare it with a string resource.
        String content = ((android.widget.TextView) d.findViewById(R.id.sdk_common_dialog_notitle_content)).getText().toString();
        d.findViewById(id).performClick();
        return content;
    }

    @Test
    public void startGrantsStorageOpensGameAndInitNotifiesUnity() throws Exception {
        start(host);
        // Two entries, because Host's pump never removes index 0: the finishing launcher stays
        // below the game.
        assertEquals(2, host.stack.size());
        assertTrue(host.stack.get(0).isFinishing());
        assertEquals("100", unity("NotifyInitFinish").getString("result_code"));
    }

    @Test
    public void deniedStorageAsksAgainInsteadOfStartingGame() throws Exception {
        host.open(new Intent(app, PreLoadActivity.class));
        host.pump();
        Activity ask = top(host);
        assertTrue(ask instanceof PermissionsActivity);
        // The rationale flag is set before the denial is delivered; the test expects a fresh
        // PermissionsActivity in place of the old one, so the stack stays at two.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        ask.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        host.pump();
        assertEquals(2, host.stack.size());
        assertTrue(top(host) instanceof PermissionsActivity);
        assertNotSame(ask, top(host));
    }

    @Test
    public void guestLaterReturnsUserAndSecondLoginKeepsIt() throws Exception {
        MainActivity game = start(host);
        game.Login();
        host.pump();
        // The no-title dialog's text button is pressed, and its content must be the
        // sdk_login_notice_19 string.
        assertEquals(app.getString(R.string.sdk_login_notice_19), click(R.id.sdk_common_dialog_notitle_text));
        host.pump();
        JSONObject first = unity("NotifyLogin");
        assertEquals("100", first.getString("result_code"));
        assertFalse(first.getString("session_id").isEmpty());
        // Identity check: after the guest login no other screen sits above the game.
        assertTrue(game == top(host));

        // Cleared so that the next unity() lookup can only find the second login's message.
        UnityPlayer.messages.clear();
        game.Login();
        host.pump();
        click(R.id.sdk_common_dialog_notitle_text);
        host.pump();
        JSONObject second = unity("NotifyLogin");
        // Same user id with a different session id: the second login reuses the account but gets a
        // new session.
        assertEquals(first.getString("user_id"), second.getString("user_id"));
        assertNotEquals(first.getString("session_id"), second.getString("session_id"));
    }

    @Test
    public void unknownTokenFailsThenOpensLoginScreen() throws Exception {
        MainActivity game = start(host);
        game.Login();
        host.pump();
        click(R.id.sdk_common_dialog_notitle_text);
        host.pump();
        server.stop(); // the server forgets the saved token
        server = Host.startServer();
        // Cleared so the final check proves that the failed automatic login sent nothing to Unity.
        UnityPlayer.messages.clear();
        game.Login();
        host.pump();
        assertEquals(app.getString(R.string.sdk_login_notice_autologin_fail), click(R.id.sdk_common_dialog_notitle_sure));
        host.pump();
        assertTrue(top(host) instanceof LoginActivity);
        // The login screen must be opened with the uitype extra "0".
        assertEquals("0", top(host).getIntent().getStringExtra("uitype"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void logoutNotifiesGameSwitchAccountDoesNothing() throws Exception {
        MainActivity game = start(host);
        UnityPlayer.messages.clear();
        game.Logout();
        game.SwitchAccount();
        host.pump();
        // Exactly one message: Logout sent NotifyLogout and SwitchAccount sent nothing.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("100", unity("NotifyLogout").getString("result_code"));
        assertSame(game, top(host));
    }
}
