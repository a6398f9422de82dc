/*
 * Robolectric tests of the SDK core. They cover the configuration that InitSDK fills and tracked
 * events moving from a memory queue into the mdata_events table and on to Adjust; StorageTimerTask
 * does the first step and SdkTimerTask the second. They also cover the request envelope and
 * response parsing against a local HttpServer, language codes and screen locales, rounded picture
 * decoding, and the typed cache, login-data clearing and order table. setUp drains the table and
 * clears Adjust.events and cfg.ip, so each count and IP check starts from zero or empty.
 */
package com.calrenor.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.android.sdk.http.SdkRequest;
import com.calrenor.GoldSdk;
import com.calrenor.GoldSdkConstant.Language;
import com.calrenor.base.api.IpInfoFetcher;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.db.OrderDao;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ImageRequestParams;
import com.calrenor.base.entity.PayHistoryInfoDetail;
import com.calrenor.base.entity.LoginUser;
import com.calrenor.base.storage.StorageTimerTask;
import com.calrenor.base.timer.SdkTimerTask;
import com.calrenor.base.utils.*;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.sdk.MainActivity;
import com.calrenor.sdk.PreLoadActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.*;

import example.Host;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppConfig cfg = AppConfig.getInstance();
    final Host host = new Host();
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        new SdkTimerTask().run(); // empties the event table left by an earlier test
        Adjust.events.clear();
        // Emptied so that one check can show init filled the address and another can show a failed
        // lookup left it empty.
        cfg.ip = "";
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's start: PreLoadActivity into MainActivity, then InitSDK. */
    private MainActivity start() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        host.open(new Intent(app, PreLoadActivity.class));
        host.pump();
        MainActivity game = null;
        // The whole stack is scanned for the game's activity; if none is found, game stays null
        // and InitSDK throws NullPointerException.
        for (Activity a : host.stack) if (a instanceof MainActivity) game = (MainActivity) a;
        game.InitSDK();
        host.pump();
        return game;
    }

    private static int events() {
        // Counts every row of mdata_events, since the selection is null; only the eventid column
        // is projected.
        return SdkBootstrap.getSdkManager().query("mdata_events", new String[] {"eventid"}, null, null).getCount();
    }

    private static Locale locale(Context c) {
        // The first locale of the configuration, which the language tests compare.
        return c.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void initFillsConfigAndSchedulesStorage() throws Exception {
        start();
        assertEquals("0", cfg.appId);
        assertEquals(app.getString(com.weltanix.wo.ev1000.R.string.sdk_server_url), cfg.serverUrl);
        assertEquals(app.getPackageName(), cfg.packageName);
        // Expected hash: the SHA digest of the single byte 0x30, Base64-encoded with flags 0,
        // which is DEFAULT and adds a trailing newline.
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {0x30}), 0), cfg.signatureHash);
        assertEquals("de", cfg.language); // no saved language: German
        assertEquals("127.0.0.1", cfg.ip); // the IP lookup asked the stand-in
        // the start-play event of MainActivity.onCreate left the queue for the table
        new SdkTimerTask().run();
        // One run of the sending task delivers exactly that single start event.
        assertEquals(1, Adjust.events.size());
    }

    @Test
    public void trackedEventIsStoredThenSentToAdjust() throws Exception {
        MainActivity game = start();
        new SdkTimerTask().run();
        // The start event is drained and forgotten so the counts below start at zero.
        Adjust.events.clear();
        game.SubmitGameData("{\"data_type\":3,\"role_level\":2}"); // below level 3: nothing
        game.SubmitGameData("{\"data_type\":3,\"role_level\":7}");
        assertEquals(0, events()); // queued until the storage task runs
        new StorageTimerTask().run();
        // The storage task moved the queued level-7 event into the table: one row.
        assertEquals(1, events());
        new SdkTimerTask().run();
        // The sending task passed the row to Adjust and removed it, as the zero count below
        // confirms.
        assertEquals(1, Adjust.events.size());
        assertEquals("0", Adjust.events.get(0).eventToken); // adjust_token_level5 of gamesettings.txt
        // A non-payment event carries no revenue.
        assertNull(Adjust.events.get(0).revenue);
        assertEquals(0, events());
        // shutdown keeps the queue in the table; a new init schedules the storage again
        GoldSdk.trackEvent(game, "quit");
        GoldSdk.onDestroy();
        // After onDestroy the quit event sits in the table as the one row.
        assertEquals(1, events());
        GoldSdk.trackEvent(game, "again");
        game.InitSDK();
        host.pump();
        new SdkTimerTask().run();
        // Three in total: the level event, then quit and again, both delivered after the new
        // InitSDK; index 2 being again shows quit went first.
        assertEquals(3, Adjust.events.size());
        assertEquals("again", Adjust.events.get(2).eventToken);
    }

    @Test
    public void requestsGoToServerSettingInEnvelope() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when serverUrl is built.
        HttpServer stand = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stand.createContext("/", ex -> {
            // Each request is recorded as its path, a space and its body, so tests split at the
            // first space.
            seen.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] out = ("{\"header\":{\"errorCode\":200},\"body\":{\"status\":\"success\",\"orders\":[{\"local_order_id\":\"17001\","
                    + "\"status\":\"10002\",\"place_time\":1700000000,\"store_trade_no\":\"\",\"currency\":null,\"ext\":\"x\"}]}}").getBytes("UTF-8");
            // Only /json gets status 500, which makes the IP lookup fail; every other path gets
            // 200 with the same order body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/json") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        stand.start();
        try {
            cfg.serverUrl = "http://127.0.0.1:" + stand.getAddress().getPort();
            // The query is trimmed, prefixed with "/?" and has its space encoded as %20.
            assertEquals(cfg.serverUrl + "/?m=ForbiddenUserAsk&desc=a%20b", new SdkRequest(" m=ForbiddenUserAsk&desc=a b ", null, null).url);
            final List<Object> got = new ArrayList<>();
            BillingHelper.LoginCallback cb = new BillingHelper.LoginCallback() {
                public void onSuccess(Object result, String message) { got.add(result); }
                public void onError(String code, String message) { got.add(code); }
                public void onException(Exception e) { got.add(e); }
            };
            SdkGlobals.currentUser = null;
            UserAccountApi.getInstance().fetchOrderList(1, cb); // not logged in
            // With no user, the callback has already received an Exception when fetchOrderList
            // returns, before any pump.
            assertTrue(got.remove(0) instanceof Exception);
            SdkGlobals.currentUser = new LoginUser();
            SdkGlobals.currentUser.uid = "7";
            SdkGlobals.currentUser.token = "t";
            UserAccountApi.getInstance().fetchOrderList(1, cb);
            // Pumping lets the response come back and the callback run.
            host.pump();
            assertTrue(seen.get(0).startsWith("/sdk/1.0/pay/orderList "));
            // A split limit of 2 keeps the JSON body whole even if it contains spaces.
            JSONObject sent = new JSONObject(seen.get(0).split(" ", 2)[1]);
            assertEquals(cfg.appId, sent.getJSONObject("head").getString("app_id"));
            assertEquals(app.getPackageName(), sent.getJSONObject("head").getString("package_name"));
            assertEquals(30, sent.getJSONObject("body").getInt("page_limit"));
            // The success result is an SdkBootstrap whose payHistoryList holds the parsed orders.
            PayHistoryInfoDetail order = ((SdkBootstrap) got.get(0)).payHistoryList.get(0);
            assertEquals("17001", order.local_order_id);
            // The numeric place_time arrives as a string.
            assertEquals("1700000000", order.place_time);
            assertNull(order.store_trade_no); // empty and null values are skipped
            assertNull(order.currency);
            new IpInfoFetcher(UserAccountApi.getInstance()).run(); // a failed lookup leaves the address
            // The IP lookup sent an empty body to /json.
            assertEquals("/json ", seen.get(1));
            assertEquals("", cfg.ip);
        } finally {
            stand.stop(0);
        }
    }

    @Test
    public void languageGivesScreensTheirLocale() throws Exception {
        MainActivity game = start();
        // data_type 201 sets the language: ChineseTraditional becomes "tw".
        game.SubmitGameData("{\"data_type\":201,\"language_name\":\"ChineseTraditional\"}");
        assertEquals("tw", cfg.language);
        game.Login();
        host.pump();
        Activity screen = host.stack.get(host.stack.size() - 1);
        // A screen opened after the choice gets a LocaleContextWrapper base context carrying the
        // locale for "tw".
        assertTrue(screen.getBaseContext() instanceof LocaleContextWrapper);
        assertEquals(Locale.TAIWAN, locale(screen));
        GoldSdk.changeLanguage(game, null); // no language: the choice stays
        assertEquals("tw", cfg.language);
        assertEquals("pt", AppConfig.getLanguageCode(Language.PT));
        // "zh" wraps to simplified Chinese, while a code such as "fr" becomes a plain locale of
        // that language.
        assertEquals(Locale.SIMPLIFIED_CHINESE, locale(LocaleContextWrapper.wrap(app, "zh")));
        assertEquals(new Locale("fr"), locale(LocaleContextWrapper.wrap(app, "fr")));
        assertEquals("", cfg.country);
        game.SubmitGameData("{\"data_type\":201,\"language_name\":\"Arabic\"}");
        assertEquals("ar", cfg.language);
        game.SubmitGameData("{\"data_type\":201,\"language_name\":\"Klingon\"}"); // unknown: German
        assertEquals("de", cfg.language);
    }

    /** The picture list's rounded pictures: the target size, or the picture's own for none, filled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pixels are drawn
    public void roundedPictureFillsItsSize() throws Exception {
        // Writes a 40x20 solid red PNG to the cache directory as input.
        File png = new File(app.getCacheDir(), "p.png");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 0x0 target keeps the picture's own width of 40.
        assertEquals(40, DatabaseManager.decodeBitmap(png.getPath(), new ImageRequestParams(0, 0, 2, true, false)).getWidth());
        Bitmap tall = DatabaseManager.decodeBitmap(png.getPath(), new ImageRequestParams(10, 40, 2, true, false));
        // The pixel at y=30 lies beyond the picture's 20 rows yet is red, so the 10x40 target was
        // filled rather than letterboxed.
        assertEquals(Color.RED, tall.getPixel(5, 30)); // decoded at half size, then scaled to fill
    }

    @Test
    public void cacheLoginDataAndOrderStore() {
        SdkUtils.putCache("b", true);
        SdkUtils.putCache("s", "x");
        SdkUtils.putCache("i", 3);
        SdkUtils.putCache("l", 4L);
        SdkUtils.putCache("d", 1.5); // other types are not stored
        assertEquals(true, SdkUtils.getCache("b", false));
        assertEquals("x", SdkUtils.getCache("s", ""));
        assertEquals(3, SdkUtils.getCache("i", 0));
        assertEquals(4L, SdkUtils.getCache("l", 0L));
        // The double was not stored, so the default comes back.
        assertEquals("none", SdkUtils.getCache("d", "none"));
        // A null default gives null even though "s" holds "x".
        assertNull(SdkUtils.getCache("s", null));

        LoginUser user = SdkGlobals.currentUser = new LoginUser();
        user.serverId = "s1";
        user.roleId = "r1";
        SdkUtils.putCache("currentuserinfos", "{\"uid\":\"7\"}");
        // Clearing empties the cached currentuserinfos to "" and blanks the server and role ids on
        // the same user object instead of replacing it.
        assertTrue(SdkUtils.clearLoginData());
        assertEquals("", SdkUtils.getCache("currentuserinfos", "?"));
        // Concatenation is "" only if both ids are empty.
        assertEquals("", user.serverId + user.roleId);
        assertSame(user, SdkGlobals.currentUser);

        // The insert with a product id returns a positive row id.
        assertTrue(OrderDao.insertOrder("google", "GPA.1", "{}", "sig", "p1") > 0);
        assertEquals(-1, OrderDao.insertOrder("google", "GPA.1", "{}", "sig")); // one row an order
        assertTrue(OrderDao.containsOrder("GPA.1"));
        assertFalse(OrderDao.containsOrder("x' or '1'='1"));
        // Deleting by order id removes exactly one row.
        assertEquals(1, OrderDao.deleteByOrderId("GPA.1"));
        assertFalse(OrderDao.containsOrder("GPA.1"));
    }
}
