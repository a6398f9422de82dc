/*
 * Robolectric tests of the account screens, each run against a local SdkServer and an SDK started
 * through StartAndLoginTest.start. The tests open activities through Host, let queued work finish
 * with pump, and then check three things: the latest toast, which activity is on top, and the
 * NotifyLogin messages recorded in UnityPlayer.messages. Facebook and Google sign-in results are
 * scripted through the static nextAccount fields, which tearDown clears together with stopping the
 * server.
 */
package com.calrenor.activity;

import static com.calrenor.activity.StartAndLoginTest.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.android.sdk.http.SdkRequest;
import com.calrenor.GoldSdk;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.sdk.MainActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.Host;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Host host = new Host();
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the SDK, and a fresh one is started for every test.
        server = Host.startServer();
        StartAndLoginTest.start(host);
        // Cleared after start-up, so the assertions only see messages that the test body itself
        // causes.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // nextAccount fields are static and outlive a test, so leaving one set would script the
        // next test's sign-in.
        LoginManager.nextAccount = null;
        Auth.nextAccount = null;
    }

    Activity top() {
        return StartAndLoginTest.top(host);
    }

    /** The login screen as a failed auto-login opens it, then one of its buttons. */
    Activity choose(int button) throws Exception {
        // Opens LoginActivity with uitype "0", pumps, clicks the button, pumps again, and returns
        // whatever is on top. That may be a new screen or the same LoginActivity if the click led
        // nowhere.
        host.open(new Intent(app, LoginActivity.class).putExtra("uitype", "0"));
        host.pump();
        top().findViewById(button).performClick();
        host.pump();
        return top();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    void register(String email) throws Exception {
        // Registers directly through UserAccountApi with the fixed password "secret1" and no
        // callback; the tests that call this rely on that password.
        UserAccountApi.getInstance().requestLogin("/login/UserRegister", new JSONObject().put("platform", "email").put("email", email).put("pwd", "secret1"), null);
        host.pump();
    }

    @Test
    public void memberWrongPasswordIsToldRightOneReachesGame() throws Exception {
        register("ann@example.com");
        GoldSdk.onDestroy(); // the game quits: the next session starts without a user
        LoginByMember member = (LoginByMember) choose(R.id.sdk_login_style_selector_member);
        type(member, R.id.sdk_login_style_member_username, "ann@example.com");
        type(member, R.id.sdk_login_style_member_password, "secret2");
        // The wrong password must show notice_28, leave the member screen on top and send nothing
        // to the game.
        member.toLoginGame(null);
        host.pump();
        assertEquals(app.getString(R.string.sdk_login_notice_28), toast());
        assertSame(member, top());
        assertTrue(UnityPlayer.messages.isEmpty());

        type(member, R.id.sdk_login_style_member_password, "secret1");
        member.toLoginGame(null);
        host.pump();
        assertEquals("ann@example.com", unity("NotifyLogin").getString("user_name"));
        assertTrue(top() instanceof MainActivity);
        // After a successful login, the cached user info must not contain the password.
        assertFalse(((String) SdkUtils.getCache(SdkConstants.userInfoCacheKey, "")).contains("secret1")); // not remembered
    }

    @Test
    public void registerLogsInNewNameAndRefusesTakenOne() throws Exception {
        ((LoginByMember) choose(R.id.sdk_login_style_selector_member)).toRegister(null);
        host.pump();
        // Pass 0 registers bob from the form that toRegister opened, which logs him in and moves
        // the form off the top. Pass 1 repeats the same email on a freshly opened form, which
        // stays on top. That leaves a single NotifyLogin, and the refusal toast is the latest one.
        for (int i = 0; i < 2; i++) {
            LoginByRegister form = (LoginByRegister) (i == 0 ? top() : host.open(new Intent(app, LoginByRegister.class)));
            type(form, R.id.sdk_login_style_member_register_username, "bob@example.com");
            type(form, R.id.sdk_login_style_member_register_password, "secret1");
            type(form, R.id.sdk_login_style_member_register_repassword, "secret1");
            form.registerMember(null);
            host.pump();
            assertEquals(i == 1, form == top());
        }
        assertEquals("bob@example.com", unity("NotifyLogin").getString("user_name"));
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(app.getString(R.string.sdk_login_safe_notice2), toast());
    }

    @Test
    public void findPasswordMailsRegisteredEmailOnly() throws Exception {
        register("cid@example.com");
        LoginByFindPassword find = (LoginByFindPassword) host.open(new Intent(app, LoginByFindPassword.class));
        type(find, R.id.sdk_login_style_member_findpw_username, "nobody@example.com");
        // An unknown email gives notice_30 and keeps the screen open; the registered one gives
        // notice_29 and finishes it.
        find.findPassword(null);
        host.pump();
        assertEquals(app.getString(R.string.sdk_login_notice_30), toast());
        assertFalse(find.isFinishing());
        type(find, R.id.sdk_login_style_member_findpw_username, "cid@example.com");
        find.findPassword(null);
        host.pump();
        assertEquals(app.getString(R.string.sdk_login_notice_29), toast());
        assertTrue(find.isFinishing());
    }

    @Test
    public void facebookAccountLogsInNoAccountCancels() throws Exception {
        // With no scripted Facebook account, the click leaves LoginActivity on top and sends
        // nothing to the game.
        assertTrue(choose(R.id.sdk_login_style_selector_facebook) instanceof LoginActivity);
        assertTrue(UnityPlayer.messages.isEmpty());
        LoginManager.nextAccount = new AccessToken("fb-token-1", "fb1", "Dee Fb", "dee@example.com");
        top().findViewById(R.id.sdk_login_style_selector_facebook).performClick();
        host.pump();
        assertEquals("Dee Fb", unity("NotifyLogin").getString("user_name"));
        assertTrue(top() instanceof MainActivity);
    }

    /** The personal centre's bind: a Facebook account that another user holds is refused, then Google is bound. */
    @Test
    public void bindRefusedThenAcceptedReportsEach() throws Exception {
        // fb-A is set once and never reset by this test, so the later Facebook bind click in the
        // personal centre offers the same account that logged in first.
        LoginManager.nextAccount = new AccessToken("fb-A", "fbA", "Ann Fb", "ann@example.com");
        choose(R.id.sdk_login_style_selector_facebook);
        choose(R.id.sdk_login_style_selector_auto);
        StartAndLoginTest.click(R.id.sdk_common_dialog_notitle_text); // Later
        host.pump();
        Auth.nextAccount = new GoogleSignInAccount("g9", "Gus", "gus@example.com", "g-9");
        Activity bind = host.open(new Intent(app, PersonalInfoActivity.class));
        host.pump();
        bind.findViewById(R.id.sdk_login_style_selector_facebook).performClick();
        host.pump();
        // The refused bind shows safe_notice2 and keeps the centre on top; the Google bind then
        // shows result_1 and finishes with RESULT_OK.
        assertEquals(app.getString(R.string.sdk_login_safe_notice2), toast());
        assertSame(bind, top());
        bind.findViewById(R.id.sdk_login_style_selector_google).performClick();
        host.pump();
        assertEquals(app.getString(R.string.sdk_login_result_1), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }

    /** base.api's login listener routes each kind of server answer to its callback method. */
    @Test
    public void serverAnswersReachTheirCallbackMethods() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The recorder writes one line per callback. onSuccess with a null user records
        // SdkGlobals.currentUser's errorCode; otherwise it records whether the user passed in is
        // that same object.
        BillingHelper.LoginCallback recorder = new BillingHelper.LoginCallback() {
            public void onSuccess(Object user, String message) {
                calls.add(user == null ? "code " + SdkGlobals.currentUser.errorCode : "user " + (user == SdkGlobals.currentUser));
            }
            public void onError(String code, String message) {
                calls.add("error " + code + message);
            }
            public void onException(Exception e) {
                calls.add("exception");
            }
        };
        UserAccountApi api = UserAccountApi.getInstance();
        // The six requests below line up in order with the six entries of the expected list in the
        // final assertion.
        api.login(recorder);
        host.pump();
        api.requestLogin("", new JSONObject().put("platform", "email").put("email", "x@example.com").put("pwd", "secret1"), recorder);
        host.pump();
        api.requestLogin("?m=/json", null, recorder); // the stand-in's IP lookup: no header and body
        host.pump();
        SdkUtils.putCache("recentlyuserinfos", "1SDKUSER10000SDKUSER"); // a login answer that had no token
        api.login(recorder);
        host.pump();
        // LoginOnOffListener is looked up by name and its constructor is opened with
        // setAccessible, because the test cannot reach it directly.
        Constructor<?> onOff = Class.forName("com.calrenor.base.api.LoginOnOffListener").getDeclaredConstructor(UserAccountApi.class, BillingHelper.LoginCallback.class);
        onOff.setAccessible(true);
        ((SdkRequest.RequestCallback) onOff.newInstance(api, recorder)).onSuccess("{\"header\":{\"errorCode\":200},\"body\":{}}"); // no switches
        // With the server stopped, the last login cannot connect, which is the case that must end
        // up in onException.
        server.stop();
        api.login(recorder);
        host.pump();
        assertEquals(Arrays.asList("user true", "code 100019", "error 数据格式不正确！", "code 100003", "error ", "exception"), calls);
    }
}
