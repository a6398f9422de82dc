/*
 * Robolectric tests that open the SDK's own screens directly through Host. Each test runs with a
 * fresh SdkServer and a MainActivity on which InitSDK has been called. Helpers do the shared work:
 * member registers and logs in through LoginByRegister, order places orders over HTTP, and idle
 * advances the main looper's clock. The tests then check toasts, visibility, finishing and server
 * records. After each test, GoldSdk.onDestroy runs, the server stops, and the static Facebook and
 * Twitter accounts are cleared so they don't carry over.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.GoldSdk;
import com.calrenor.GoldSdkInterface;
import com.calrenor.base.entity.LoginUser;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.view.GoldSdkAssistant;
import com.calrenor.sdk.MainActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import example.Host;
import sdkserver.SdkServer;

/** The SDK's own screens, each started as the SDK starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Host host = new Host();
    private SdkServer server;
    private MainActivity game;

    @Before
    public void start() throws Exception {
        server = Host.startServer();
        game = (MainActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        game.InitSDK();
        // idle(0) runs what is already queued on the main looper without moving the clock forward.
        idle(0);
    }

    @After
    public void stop() {
        // onDestroy ends the SDK session so the next test starts without a logged-in user.
        GoldSdk.onDestroy();
        server.stop();
        LoginManager.nextAccount = null;
        AccessToken.setCurrentAccessToken(null);
        TwitterAuthClient.nextAccount = null;
    }

    @Test
    public void everyScreenStartsWithItsLayout() throws Exception {
        // A pending banned user is set so that screens which read one, such as feedback, find it.
        SdkGlobals.pendingUser = banned("-13");
        // Flag 1 is PackageManager.GET_ACTIVITIES, so every activity declared by the app is listed
        // and each SDK one is opened with the same extras.
        for (ActivityInfo a : game.getPackageManager().getPackageInfo(game.getPackageName(), 1).activities) {
            // A missing layout, view or string throws here.
            if (a.name.startsWith("com.calrenor.")) host.open(new Intent().setClassName(game, a.name)
                    .putExtra("data", new ArrayList<>(Arrays.asList("/a.png"))).putExtra("product_id", "gold")
                    .putExtra("permissions", new String[] {"android.permission.CAMERA"}).putExtra("notice", new String[] {"c"}));
            // Each screen's queued start-up work runs before the next screen is opened.
            idle(0);
        }
    }

    @Test
    public void personCentreRowsOpenTheirScreens() throws Exception {
        // After Login without a member, the centre shows three rows; after a member registers, it
        // shows four, led by the safe and password screens.
        game.Login();
        host.pump();
        assertEquals("[PersonalInfoActivity, LoginActivity 4, PayHistoryActivity]", centreRows());
        member("me@x.com", "secret1");
        assertEquals("[PersonalSafeActivity, UserModifyActivity, LoginActivity 4, PayHistoryActivity]", centreRows());
    }

    @Test
    public void safeEmailBindsAndUnbinds() throws Exception {
        member("me@x.com", "secret1");
        PersonalSafeActivity s = safe();
        // A member without an email sees the bind layout. Binding finishes the screen, a new one
        // shows the unbind layout with the email, and unbinding brings the bind layout back.
        assertEquals(View.VISIBLE, s.bindLayout.getVisibility());
        type(s, R.id.sdk_login_safe_email, "keep@x.com");
        s.buttonOnClick_bind(null);
        host.pump();
        assertTrue(s.isFinishing());
        s = safe();
        assertEquals(View.VISIBLE, s.unbindLayout.getVisibility());
        assertEquals("keep@x.com", ((TextView) s.findViewById(R.id.sdk_login_safe_email_text)).getText().toString());
        s.buttonOnClick_unBind(null);
        host.pump();
        assertTrue(s.isFinishing());
        assertEquals(View.VISIBLE, safe().bindLayout.getVisibility());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() throws Exception {
        member("me@x.com", "secret1");
        UserModifyActivity m = (UserModifyActivity) host.open(new Intent(game, UserModifyActivity.class));
        // A wrong old password gives sdk_user_modify_4 and keeps the screen open. The right one
        // finishes it, and only the new password is then used to log in.
        type(m, R.id.sdk_member_modify_pw_old, "secret9");
        type(m, R.id.sdk_member_modify_pw_new, "secret2");
        m.updatePassword(null);
        host.pump();
        assertEquals(m.getString(R.string.sdk_user_modify_4), ShadowToast.getTextOfLatestToast());
        type(m, R.id.sdk_member_modify_pw_old, "secret1");
        m.updatePassword(null);
        host.pump();
        assertTrue(m.isFinishing());
        LoginByMember l = (LoginByMember) host.open(new Intent(game, LoginByMember.class));
        type(l, R.id.sdk_login_style_member_username, "me@x.com");
        type(l, R.id.sdk_login_style_member_password, "secret2");
        l.toLoginGame(null);
        host.pump();
        assertTrue(l.isFinishing());
    }

    @Test
    public void payHistoryPagesTheUsersOrders() throws Exception {
        member("me@x.com", "secret1");
        List<String> ids = new ArrayList<>();
        // Each id is inserted at index 0, so ids ends up newest first, which is the order the
        // history list must show.
        for (int i = 0; i < 31; i++) ids.add(0, order());
        PayHistoryActivity p = (PayHistoryActivity) host.open(new Intent(game, PayHistoryActivity.class));
        host.pump();
        // The first page holds 30 of the 31 orders; the 31st only appears after scrolling to the
        // end.
        assertEquals(30, p.listView.getCount());
        p.listView.setSelection(29);
        idle(100);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(p.listView, "mOnScrollListener")).onScrollStateChanged(p.listView, 0);
        host.pump();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < p.listView.getCount(); i++) {
            shown.add(text(p.listView.getAdapter().getView(i, null, p.listView), R.id.sdk_pay_history_item_orderid));
        }
        assertEquals(ids, shown);
    }

    @Test
    public void feedbackOfABannedUserReachesTheServer() throws Exception {
        SdkGlobals.pendingUser = banned("-13");
        FeedbackActivity f = (FeedbackActivity) host.open(new Intent(game, FeedbackActivity.class));
        type(f, R.id.sdk_feedback_view_discrip, "my device is banned");
        // Submitting without a contact email only shows the email toast, so exactly one request
        // reaches the server after the email is filled in.
        f.findViewById(R.id.sdk_feedback_view_submit).performClick();
        assertEquals(f.getString(R.string.sdk_feedback_submit_error_email), ShadowToast.getTextOfLatestToast());
        type(f, R.id.sdk_feedback_view_email, "me@x.com");
        f.findViewById(R.id.sdk_feedback_view_submit).performClick();
        host.pump();
        assertEquals(1, server.asks().size());
        Map<String, String> ask = server.asks().get(0);
        // The uid 10007 comes from the banned user built by banned().
        assertEquals("[me@x.com, my device is banned, 1, 10007]", Arrays.asList(ask.get("contact_email"), ask.get("desc"), ask.get("ask_type"), ask.get("uid")).toString());
        assertEquals(f.getString(R.string.sdk_feedback_submit_success), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sdk_common_dialog_notitle_content));
    }

    @Test
    public void sharesReachFacebookAndTwitter() throws Exception {
        List<String> got = new ArrayList<>();
        // A proxy records every GoldSdkInterface call as its method name followed by its first two
        // arguments.
        GoldSdk.setSdkInterfaceImpl((GoldSdkInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GoldSdkInterface.class}, (p, m, a) -> got.add(m.getName() + " " + a[0] + " " + a[1])));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // A text file as the image gives a failed image share. A link share with no Facebook
        // account is cancelled; with a scripted account it is shared.
        GoldSdk.shareImageByFacebook(game, "/sdcard/notes.txt");
        host.pump();
        GoldSdk.shareLinkByFacebook(game, "http://127.0.0.1/game");
        share();
        LoginManager.nextAccount = new AccessToken("fbtoken", "55", "Amy", "amy@x.com");
        GoldSdk.shareLinkByFacebook(game, "http://127.0.0.1/game");
        share();
        assertEquals("http://127.0.0.1/game", ((ShareLinkContent) ShareDialog.shared.get(ShareDialog.shared.size() - 1)).contentUrl.toString());
        // code (0 failed, 2 cancelled, -1 shared), then share type (1 image, 2 link)
        assertEquals("[fbShareCallback 0 1, fbShareCallback 2 2, fbShareCallback -1 2]", got.toString());

        // The Twitter app is registered as installed and a session is scripted before
        // shareByTwitter, so the composer is shown with the text and URL.
        shadowOf(game.getPackageManager()).addPackage("com.twitter.android");
        TwitterAuthClient.nextAccount = new TwitterSession(new TwitterAuthToken("t", "s"), "amy", "amy@x.com");
        GoldSdk.shareByTwitter(game, "join me", null, "http://127.0.0.1/game");
        host.pump();
        TweetComposer.Builder tweet = TweetComposer.shown.get(TweetComposer.shown.size() - 1);
        assertEquals("join me http://127.0.0.1/game", tweet.text + " " + tweet.url);
    }

    @Test
    public void pictureListReturnsUpToMaxCountPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Two pictures are inserted so a second selection can be tried.
        for (String name : new String[] {"a.png", "b.png"}) {
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        // Action 2 makes the share screen open PictureListActivity, which is then the top of the
        // stack.
        host.open(new Intent(game, FBShareActivity.class).putExtra("action", 2));
        host.pump();
        PictureListActivity list = (PictureListActivity) host.stack.get(host.stack.size() - 1);
        ViewGroup grid = list.findViewById(R.id.sdk_picture_list_grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // The limit toast with num set to 1 shows that a second pick is refused. Done then returns
        // only the first cell's tag in "bitmaps".
        assertEquals(list.getString(R.string.sdk_picture_num_limited).replace("num", "1"), ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.sdk_picture_list_done).performClick();
        assertEquals(grid.getChildAt(0).getTag(), shadowOf(list).getResultIntent().getStringExtra("bitmaps"));
    }

    @Test
    public void assistantShowsAndHides() throws Exception {
        game.Login();
        host.pump();
        // ShowToolBar(true) adds the assistant as the last child of the content view.
        // ShowToolBar(false) only sets that same view to GONE.
        game.ShowToolBar(true);
        idle(0);
        ViewGroup content = game.findViewById(android.R.id.content);
        View assistant = content.getChildAt(content.getChildCount() - 1);
        assertTrue(assistant instanceof GoldSdkAssistant);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        game.ShowToolBar(false);
        idle(0);
        assertEquals(View.GONE, assistant.getVisibility());
    }

    /** The centre's switch row: logging in again as the same member closes the centre. */
    @Test
    public void switchingToTheSameMemberClosesTheCentre() throws Exception {
        // Logging in again as the same member through the centre's switch row must finish the
        // centre.
        member("me@x.com", "secret1");
        GoldSdk.showPersonalInfo(game);
        host.pump();
        Activity centre = StartAndLoginTest.top(host);
        ((ViewGroup) centre.findViewById(R.id.sdk_pcenter_fuc)).getChildAt(3).performClick(); // LoginActivity 4
        host.pump();
        StartAndLoginTest.top(host).findViewById(R.id.sdk_login_style_selector_member).performClick();
        host.pump();
        LoginByMember l = (LoginByMember) StartAndLoginTest.top(host);
        type(l, R.id.sdk_login_style_member_username, "me@x.com");
        type(l, R.id.sdk_login_style_member_password, "secret1");
        l.toLoginGame(null);
        host.pump();
        assertTrue(centre.isFinishing());
    }

    /** Paging through the gallery keeps the pictures of the pages around the current one only. */
    @Test
    public void galleryKeepsThePagesAroundTheCurrentOne() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 6; i++) paths.add("/p" + i + ".png");
        PictureGalleryActivity g = (PictureGalleryActivity) host.open(new Intent(game, PictureGalleryActivity.class).putExtra("data", paths));
        ViewPager pager = g.findViewById(R.id.sdk_pictrue_gallery_viewpager);
        // Pages are visited one by one with 50 ms of looper time before each step. At the end the
        // cache must hold exactly three pictures, including the last page's.
        for (int i = 0; i < paths.size(); i++) {
            idle(50);
            pager.setCurrentItem(i, false);
        }
        host.pump();
        assertTrue(g.bitmapCache.containsKey("/p5.png"));
        assertEquals(3, g.bitmapCache.size());
    }

    /** Opens the person centre as GoldSdk does and names the screen that each row opens. */
    private String centreRows() {
        // The centre is opened from the intent GoldSdk started. Rows are clicked from index 1, so
        // the first child is never clicked.
        GoldSdk.showPersonalInfo(game);
        ViewGroup rows = host.open(shadowOf(game.getApplication()).getNextStartedActivity()).findViewById(R.id.sdk_pcenter_fuc);
        List<String> opened = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
            // Keeps only the class name after the last dot, plus the uitype extra when present, as
            // in "LoginActivity 4".
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (next.hasExtra("uitype") ? " " + next.getStringExtra("uitype") : ""));
        }
        return opened.toString();
    }

    private PersonalSafeActivity safe() throws Exception {
        PersonalSafeActivity s = (PersonalSafeActivity) host.open(new Intent(game, PersonalSafeActivity.class));
        host.pump();
        return s;
    }

    private void share() throws Exception {
        // Opens the activity GoldSdk started, lets 300 ms of looper time pass, then pumps the
        // rest.
        host.open(shadowOf(game.getApplication()).getNextStartedActivity());
        idle(300);
        host.pump();
    }

    /** Registers a member through the SDK's register screen, which logs it in. */
    private void member(String email, String password) throws Exception {
        LoginByRegister r = (LoginByRegister) host.open(new Intent(game, LoginByRegister.class));
        type(r, R.id.sdk_login_style_member_register_username, email);
        type(r, R.id.sdk_login_style_member_register_password, password);
        type(r, R.id.sdk_login_style_member_register_repassword, password);
        r.registerMember(null);
        host.pump();
    }

    /** Places an order for the logged-in user on the server; returns its id. */
    private String order() throws Exception {
        // Posts the order body to PlacedOrder on the configured server URL and returns the body's
        // sdk_order_id.
        HttpURLConnection c = (HttpURLConnection) new URL(game.getString(R.string.sdk_server_url) + "/sdk/1.0/pay/PlacedOrder").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"body\":{\"product_id\":\"gold\",\"server_id\":\"1\",\"role_id\":\"7\"}}".getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("body").getString("sdk_order_id");
    }

    /**
     * A LoginUser with the given error code and uid 10007, the uid the feedback test expects to
     * reach the server.
     */
    private static LoginUser banned(String code) {
        LoginUser u = new LoginUser();
        u.errorCode = code;
        u.uid = "10007";
        return u;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
