/*
 * Robolectric tests of paying for ITEM through the game's PayItem, with Google Play or ONE store
 * chosen by AppConfig.payWay. Purchases are scripted with setPurchase(order id, private key), and
 * googleAppId is set to KEY's public key, so only purchases signed with KEY verify. Each test
 * checks three things: the order the server recorded (read from SdkServer.orders by reflection),
 * the result codes sent to the game in NotifyPayResult, and the rows left in the local orders
 * table.
 */
package com.calrenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.sdk.http.SdkRequest;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingStandIn;
import com.calrenor.base.db.OrderDao;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.sdk.MainActivity;
import com.calrenor.sdk.PreLoadActivity;
import com.onestore.iap.api.PurchaseClient;
import com.unity3d.player.UnityPlayer;

import example.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Payment through Google Play and ONE store, from the game's PayItem to its NotifyPayResult. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * bill_number comes back as the order's ext field, as the cancel test's "b-1" shows.
     */
    private static final String ITEM = "{\"item_id\":\"gold_100\",\"server_id\":\"1\",\"role_id\":\"7\",\"bill_number\":\"b-1\"}";
    /**
     * KEY signs genuine purchases and is the configured key; OTHER signs forged ones, which must
     * fail verification.
     */
    private static final KeyPair KEY = keys(), OTHER = keys();
    private final Host host = new Host();
    private SdkServer server;

    @After
    public void tearDown() {
        // Scripted purchases and payWay are static, so they are reset here for the next test.
        InAppBillingStandIn.setPurchase(null, null);
        PurchaseClient.setPurchase(null, null);
        AppConfig.getInstance().payWay = "";
        if (server != null) server.stop();
    }

    @Test
    public void googlePlayCancelIsUnpaid() throws Exception {
        startGame("").PayItem(ITEM);
        host.pump();
        JSONObject o = order();
        assertEquals("gold_100 1 7 b-1 google 10000", fields(o, "product_id", "server_id", "role_id", "ext", "pay_way", "status"));
        assertEquals(Arrays.asList("501"), payResults());
        assertEquals(0, storedOrders());
    }

    @Test
    public void googlePlayPurchaseIsConfirmedConsumedAndPaid() throws Exception {
        MainActivity game = startGame("");
        InAppBillingStandIn.setPurchase("GPA.1", KEY.getPrivate());
        game.PayItem(ITEM);
        host.pump();
        assertEquals("10002 GPA.1", fields(order(), "status", "store_trade_no"));
        // A fresh binding of the billing service lists no owned purchase, which shows the purchase
        // was consumed after confirmation.
        assertTrue(IInAppBillingService.Stub.asInterface(new InAppBillingStandIn().onBind(null))
                .getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertEquals(0, storedOrders());
        assertEquals(Arrays.asList("100"), payResults());
    }

    @Test
    public void oneStoreCancelIsUnpaid() throws Exception {
        startGame("onestore").PayItem(ITEM);
        host.pump();
        assertEquals("onestore 10000", fields(order(), "pay_way", "status"));
        assertEquals(Arrays.asList("501"), payResults());
        assertEquals(0, storedOrders());
    }

    @Test
    public void oneStorePurchaseIsConfirmedConsumedAndPaid() throws Exception {
        MainActivity game = startGame("onestore");
        PurchaseClient.setPurchase("ONE.1", KEY.getPrivate());
        game.PayItem(ITEM);
        host.pump();
        assertEquals("10002 ONE.1", fields(order(), "status", "store_trade_no"));
        assertEquals(0, storedOrders());
        assertEquals(Arrays.asList("100"), payResults());
    }

    @Test
    public void verifyPurchaseChecksTheSignature() throws Exception {
        String data = "{\"orderId\":\"GPA.2\"}", key = key(KEY);
        // Signs with SHA1withRSA and Base64-encodes the result. The remaining checks each change a
        // single input: tampered data, the wrong key, an unparsable key, an empty signature, an
        // empty key and empty data must all return false.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEY.getPrivate());
        signer.update(data.getBytes());
        String sig = Base64.getEncoder().encodeToString(signer.sign());
        assertTrue(SdkRequest.verifyPurchase(key, data, sig));
        // Replacing '2' with '3' turns the order id GPA.2 into GPA.3, so the signed bytes no
        // longer match.
        assertFalse(SdkRequest.verifyPurchase(key, data.replace('2', '3'), sig));
        assertFalse(SdkRequest.verifyPurchase(key(OTHER), data, sig));
        assertFalse(SdkRequest.verifyPurchase("not a key", data, sig));
        assertFalse(SdkRequest.verifyPurchase(key, data, ""));
        assertFalse(SdkRequest.verifyPurchase("", data, sig));
        assertFalse(SdkRequest.verifyPurchase(key, "", sig));
    }

    /** A forged purchase is not paid; one the server cannot confirm is kept, not consumed, and confirmed on the next pay. */
    @Test
    public void undeliveredPurchaseIsNotPaidAndRetried() throws Exception {
        MainActivity game = startGame("");
        InAppBillingStandIn.setPurchase("GPA.forged", OTHER.getPrivate());
        game.PayItem(ITEM);
        host.pump();
        String first = order().getString("local_order_id");
        assertEquals("10000", order().getString("status"));
        assertEquals(Arrays.asList("501"), payResults());
        assertEquals(0, storedOrders());

        InAppBillingStandIn.setPurchase("GPA.kept", KEY.getPrivate());
        String url = AppConfig.getInstance().serverUrl;
        AppConfig.getInstance().serverUrl = "http://127.0.0.1:1";
        Activity billing = host.open(new Intent(RuntimeEnvironment.getApplication(), PayBillingActivity.class)
                .putExtra("order_id", first).putExtra("product_id", "gold_100"));
        host.pump();
        AppConfig.getInstance().serverUrl = url;
        assertTrue(OrderDao.containsOrder("GPA.kept"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_common_dialog_notitle_cancle).performClick();
        // Cancelling the dialog ends PayBillingActivity with result code 11.
        assertEquals(11, shadowOf(billing).getResultCode());

        // The next PayItem confirms the kept purchase onto the first order, so the server marks
        // that order 10002 with GPA.kept and the local record is removed. The game still only ever
        // receives 501 in this flow.
        game.PayItem(ITEM);
        host.pump();
        assertEquals("10002 GPA.kept", fields(orders().get(first), "status", "store_trade_no"));
        assertFalse(OrderDao.containsOrder("GPA.kept"));
        assertEquals(Arrays.asList("501", "501"), payResults());
    }

    /**
     * Starts the server, clears messages, grants storage permission, opens PreLoadActivity and
     * takes the activity on top as the game. After InitSDK and Login, the signing key and the pay
     * way are set.
     */
    private MainActivity startGame(String payWay) throws Exception {
        server = Host.startServer();
        UnityPlayer.messages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        host.open(new Intent(RuntimeEnvironment.getApplication(), PreLoadActivity.class));
        host.pump();
        MainActivity game = (MainActivity) host.stack.get(host.stack.size() - 1);
        game.InitSDK();
        game.Login();
        host.pump();
        AppConfig.getInstance().googleAppId = key(KEY);
        AppConfig.getInstance().payWay = payWay;
        return game;
    }

    private static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(KeyPair pair) {
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    private List<String> payResults() throws Exception {
        List<String> codes = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals("NotifyPayResult")) codes.add(new JSONObject(m[2]).getString("result_code"));
        }
        return codes;
    }

    private int storedOrders() {
        // Counts the rows in the SDK's local "orders" table; 0 means no purchase is waiting for
        // confirmation.
        try (android.database.Cursor c = com.calrenor.base.utils.SdkBootstrap.getSdkManager().query("orders", null, null, null)) {
            return c.getCount();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONObject> orders() throws Exception {
        // Reads the server's private orders map by reflection, so the tests see exactly what the
        // server recorded.
        Field f = SdkServer.class.getDeclaredField("orders");
        f.setAccessible(true);
        return (Map<String, JSONObject>) f.get(server);
    }

    /** The order placed first on the server. */
    private JSONObject order() throws Exception {
        return orders().values().iterator().next();
    }

    private static String fields(JSONObject o, String... names) {
        StringBuilder s = new StringBuilder();
        // Joins optString values with single spaces, so a missing field gives an empty part; for
        // example, status and store_trade_no give "10002 GPA.1".
        for (String n : names) s.append(s.length() == 0 ? "" : " ").append(o.optString(n));
        return s.toString();
    }
}
