// Stand-in for the SDK's own server (accounts, email, orders, feedback, IP lookup) on 127.0.0.1, state kept in memory.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each path the SDK calls in the shape its listener reads: {"header":{"errorCode",
 * "errorMsg"},"body":{...}}. A caller's session is its last login from its address.
 */
public final class SdkServer {
    private final HttpServer http;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), tokens = new HashMap<>(),
            emails = new HashMap<>(), platformIds = new HashMap<>(), sessions = new HashMap<>(),
            orders = new LinkedHashMap<>();
    private final Map<String, String> paidBy = new HashMap<>();
    private final List<Map<String, String>> asks = new ArrayList<>();
    private int nextUid = 10000, nextOrder;

    private SdkServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static SdkServer start(int port) throws Exception {
        SdkServer server = new SdkServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The feedback asks kept, each with its form fields. */
    public synchronized List<Map<String, String>> asks() {
        return new ArrayList<>(asks);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private synchronized void handle(HttpExchange ex) throws java.io.IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), answer;
        String addr = ex.getRemoteAddress().getAddress().getHostAddress();
        // The form request (feedback) carries its fields in the query string or a form body.
        Map<String, String> q = new HashMap<>();
        String form = (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery())
                + (text.trim().startsWith("{") ? "" : "&" + text);
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath().replaceFirst(".*/([^/]+/[^/]+)$", "$1");
        try {
            JSONObject env = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            JSONObject b = env.optJSONObject("body") == null ? new JSONObject() : env.optJSONObject("body");
            answer = answer(q.containsKey("m") ? q.get("m") : path, b, q, addr, sessions.get(addr)).toString();
        } catch (Exception e) {
            answer = "{\"header\":{\"errorCode\":100001,\"errorMsg\":\"" + e.getClass().getSimpleName() + "\"},\"body\":{}}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject b, Map<String, String> q, String addr, JSONObject me) throws Exception {
        String pf = b.optString("platform"), email = b.optString("email"), token = b.optString("platform_token");
        JSONObject u;
        switch (path) {
            case "/json":
                return new JSONObject().put("ip", addr);
            case "ForbiddenUserAsk":
                if (q.getOrDefault("contact_email", "").isEmpty() || q.getOrDefault("desc", "").isEmpty()) {
                    return new JSONObject().put("status", "fail");
                }
                asks.add(q);
                return new JSONObject().put("status", "ok").put("askid", String.valueOf(asks.size()));
            case "login/onoff":
                JSONObject onoff = new JSONObject();
                for (String p : new String[] {"facebook", "google", "vk", "line", "twitter", "email"}) onoff.put(p, "1");
                return ok(new JSONObject().put("login_onoff", onoff));
            case "login/AutoLogin":
                u = tokens.get(b.optString("token"));
                if (u == null || !u.optString("uid").equals(b.optString("uid"))) return err(100003, "token invalid");
                return login(u, u.optString("platform"), addr);
            case "login/UserRegister":
                if (email.isEmpty() || b.optString("pwd").isEmpty()) return err(100001, "email and password required");
                if (emails.containsKey(email)) return err(100022, "email already registered");
                u = newUser(2, email);
                link(u, "email", email, email);
                u.put("email", email).put("pwd", b.optString("pwd"));
                emails.put(email, u);
                return login(u, "email", addr);
            case "login/UserLogin":
                // user_type 1 is a guest; otherwise platform "email" is a member login by email and
                // password, and any other platform a login by that platform's token.
                if (b.optInt("user_type") == 1) return login(newUser(1, ""), "anonymous", addr);
                if ("email".equals(pf)) {
                    u = emails.get(email);
                    if (u == null || !u.optString("pwd").equals(b.optString("pwd"))) return err(100019, "wrong email or password");
                    return login(u, pf, addr);
                }
                if (pf.isEmpty() || token.isEmpty()) return err(100005, "platform token missing");
                u = platformIds.get(pf + ":" + token);
                if (u == null) {
                    u = newUser(2, b.optString("sns_nick_name"));
                    link(u, pf, b.optString("sns_nick_name"), b.optString("sns_nick_name"));
                    platformIds.put(pf + ":" + token, u);
                }
                return login(u, pf, addr);
            case "pay/confirm":
                return confirm(b);
            case "password/iforgot":
                // The reset mail goes to an account's login email or its bound safe email.
                for (JSONObject other : users.values()) {
                    if (!email.isEmpty() && (email.equals(other.optString("email")) || email.equals(other.optString("safe_email")))) {
                        return ok(new JSONObject().put("send_email_status", 1));
                    }
                }
                return err(100029, "email not registered");
        }
        if (me == null) return err(100003, "not logged in");
        switch (path) {
            case "relation/UserRela":
                if (me.getJSONObject("links").has(pf)) return err(100008, "platform already bound");
                if ("email".equals(pf)) {
                    if (email.isEmpty() || b.optString("pwd").isEmpty()) return err(100001, "email and password required");
                    if (emails.containsKey(email)) return err(100022, "email already registered");
                    me.put("email", email).put("pwd", b.optString("pwd"));
                    emails.put(email, me);
                    link(me, pf, email, email);
                } else {
                    if (pf.isEmpty() || token.isEmpty()) return err(100005, "platform token missing");
                    if (platformIds.containsKey(pf + ":" + token)) return err(100007, "platform account bound to another user");
                    platformIds.put(pf + ":" + token, me);
                    link(me, pf, b.optString("sns_nick_name"), b.optString("sns_nick_name"));
                }
                me.put("user_type", 2);
                return login(me, pf, addr);
            case "safe/email":
                return ok(new JSONObject().put("safe_email", me.optString("safe_email")));
            case "safe/emailBind":
                String safe = b.optString("safe_email");
                if (safe.isEmpty()) return err(100001, "safe_email required");
                for (JSONObject other : users.values()) {
                    if (other != me && safe.equals(other.optString("safe_email"))) return err(100022, "email already bound");
                }
                me.put("safe_email", safe);
                return ok(new JSONObject().put("send_email_status", "1"));
            case "safe/emailUnbind":
                if (me.optString("safe_email").isEmpty()) return err(100026, "no safe email bound");
                me.remove("safe_email");
                return ok(new JSONObject().put("send_email_status", 1));
            case "password/reset":
                if (!me.has("pwd") || !me.optString("pwd").equals(b.optString("old_pwd"))) return err(100028, "old password wrong");
                if (b.optString("new_pwd").isEmpty()) return err(100001, "new password required");
                me.put("pwd", b.optString("new_pwd"));
                return ok(new JSONObject());
            case "pay/PlacedOrder":
                if (b.optString("product_id").isEmpty() || b.optString("server_id").isEmpty() || b.optString("role_id").isEmpty()) {
                    return err(100001, "server_id, role_id and product_id required");
                }
                String id = String.format("%d%04d", System.currentTimeMillis() / 1000, ++nextOrder);
                orders.put(id, new JSONObject().put("local_order_id", id).put("uid", me.optString("uid"))
                        .put("product_id", b.optString("product_id")).put("pay_way", b.optString("pay_way", "google"))
                        .put("server_id", b.optString("server_id")).put("role_id", b.optString("role_id"))
                        .put("ext", b.optString("ext")).put("status", "10000").put("place_time", System.currentTimeMillis() / 1000));
                return ok(new JSONObject().put("sdk_order_id", id));
            case "pay/orderList":
                JSONArray list = new JSONArray();
                int limit = Math.max(1, b.optInt("page_limit", 30)), skip = (Math.max(1, b.optInt("page", 1)) - 1) * limit;
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject o : orders.values()) if (o.optString("uid").equals(me.optString("uid"))) mine.add(0, o);
                for (int i = skip; i < mine.size() && i < skip + limit; i++) list.put(mine.get(i));
                return ok(new JSONObject().put("orders", list));
        }
        return err(100404, "unknown path " + path);
    }

    /** Pays an order once, when the purchase it is given names the order's product and its own token. */
    private JSONObject confirm(JSONObject b) throws JSONException {
        JSONObject o = orders.get(b.optString("sdk_order_id"));
        if (o == null) return err(100011, "order not found");
        JSONObject data;
        try {
            data = new JSONObject(b.optString("trace_data"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        String token = b.optString("google_token", b.optString("purchase_id"));
        boolean valid = !token.isEmpty() && token.equals(data.optString("purchaseToken", data.optString("purchaseId")))
                && o.optString("product_id").equals(b.optString("product_id"))
                && o.optString("product_id").equals(data.optString("productId"))
                && o.optString("pay_way").equals(b.optString("pay_way")) && data.optInt("purchaseState") == 0;
        int status;
        if (!valid) {
            status = 10003;
        } else if (paidBy.containsKey(o.optString("local_order_id"))) {
            // Already paid: the same purchase again is delivered, another purchase is refused.
            status = token.equals(paidBy.get(o.optString("local_order_id"))) ? 10004 : 10001;
        } else {
            paidBy.put(o.optString("local_order_id"), token);
            o.put("status", "10002").put("store_trade_no", b.optString("google_order_id", b.optString("one_order_id")));
            status = 10002;
        }
        return ok(new JSONObject().put("order_status", status));
    }

    private JSONObject newUser(int type, String nickname) throws JSONException {
        String uid = String.valueOf(++nextUid);
        JSONObject u = new JSONObject().put("uid", uid).put("user_type", type).put("links", new JSONObject())
                .put("nickname", nickname.isEmpty() ? "guest" + uid : nickname);
        users.put(uid, u);
        return u;
    }

    private static void link(JSONObject u, String platform, String uname, String nick) throws JSONException {
        u.getJSONObject("links").put(platform, new JSONObject().put("platform", platform).put("uname", uname).put("nick_name", nick));
    }

    /** A fresh token replaces the user's last one, and the caller's address keeps the user as its session. */
    private JSONObject login(JSONObject u, String platform, String addr) throws JSONException {
        tokens.remove(u.optString("token"));
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token).put("platform", platform);
        tokens.put(token, u);
        sessions.put(addr, u);
        JSONArray multi = new JSONArray();
        for (Iterator<String> it = u.getJSONObject("links").keys(); it.hasNext(); ) {
            multi.put(u.getJSONObject("links").getJSONObject(it.next()));
        }
        JSONObject body = new JSONObject().put("uid", u.optString("uid")).put("token", token)
                .put("user_type", u.optInt("user_type")).put("platform", platform).put("nickname", u.optString("nickname"))
                .put("assistant_onoff_control", "1").put("switching_onoff_control", "1").put("muti_info", multi);
        return ok(u.has("email") ? body.put("email", u.optString("email")) : body);
    }

    private static JSONObject ok(JSONObject body) throws JSONException {
        return new JSONObject().put("header", new JSONObject().put("errorCode", 200).put("errorMsg", "success"))
                .put("body", body.put("status", "success"));
    }

    private static JSONObject err(int code, String msg) throws JSONException {
        return new JSONObject().put("header", new JSONObject().put("errorCode", code).put("errorMsg", msg)).put("body", new JSONObject());
    }
}
