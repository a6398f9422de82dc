/*
 * Looks up the device's public address and location and stores them in the shared AppConfig
 * singleton. It runs as a Runnable that makes one HTTP GET and reads the whole reply into memory.
 * On status 200 it copies ip, country, city and region into AppConfig. Any other status leaves
 * those fields as they were. Exceptions are printed and swallowed, and nothing is reported back to
 * a caller.
 */
package com.calrenor.base.api;

import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class IpInfoFetcher implements Runnable {

    private static final String IP_QUERY_URL = "https://ipinfo.io/json";

    private UserAccountApi api;

    public IpInfoFetcher(UserAccountApi api) {
        this.api = api;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            // A configured server address answers the lookup in place of the outside service.
            String server = AppConfig.getInstance().serverUrl;
            // A configured server gets the path /json appended to it; a null or empty value falls
            // back to the public lookup service.
            URL url = new URL(server == null || server.isEmpty() ? IP_QUERY_URL : server + "/json");
            conn = (HttpURLConnection) url.openConnection();
            int code = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 only at end of stream, so the loop copies every chunk of up to
                // 1024 bytes until the reply is complete.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    os.flush();
                }
                is.close();
                // The bytes are decoded only after the stream ends, so a multi-byte UTF-8
                // character split across two reads is still decoded whole.
                String returnValue = os.toString("utf-8");
                SdkUtils.logDebug("HttpService", "请求结果=" + returnValue);
                JSONObject jsonReturnObject = new JSONObject(returnValue);
                // optString gives an empty string for a missing key, so a reply lacking a field
                // overwrites the earlier value with empty text.
                AppConfig.getInstance().ip =
                        jsonReturnObject.optString("ip");
                AppConfig.getInstance().country =
                        jsonReturnObject.optString("country");
                AppConfig.getInstance().city =
                        jsonReturnObject.optString("city");
                AppConfig.getInstance().region =
                        jsonReturnObject.optString("region");
                SdkUtils.logDebug("HttpService", "请求结果=" + AppConfig.getInstance().country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on every path, including failures
            // after it was opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
