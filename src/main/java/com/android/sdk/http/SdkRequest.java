/*
 * Describes one call to the SDK server and sends it. The constructor normalizes the URL, can point
 * it at the configured server, and starts a JSON envelope whose "head" comes from AppConfig. post
 * adds the "body" and enqueues a JSON request whose listeners report back through the stored
 * RequestCallback. The static verifyPurchase checks a Google Play purchase against an RSA public
 * key with SHA1withRSA and returns false on any failure.
 */
package com.android.sdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.googleplay.Base64;
import com.calrenor.googleplay.Base64DecoderException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkRequest {
    public String url;
    /**
     * Form fields read by FormRequest.getParams; post does not use them and sends requestJson
     * instead.
     */
    Map<String, String> params;
    RequestCallback callback;
    /**
     * 请求参数
     */
    JSONObject requestJson;

    public SdkRequest(String url, Map<String, String> params, RequestCallback requestCallback) {
        String fixedUrl;
        if (!TextUtils.isEmpty(url)) {
            // Only trims and escapes spaces, so " a b " becomes "a%20b"; a null or empty url
            // becomes an empty string.
            fixedUrl = url.trim().replace(" ", "%20");
        } else {
            fixedUrl = "";
        }
        // A configured server address takes the place of the scheme and host; a bare query string
        // (the feedback form) is put after it.
        String server = AppConfig.getInstance().serverUrl;
        if (!TextUtils.isEmpty(server)) {
            // The pattern [^/]* stops at the first slash after the host, so path and query
            // survive; an empty url turns into the server followed by "/?".
            fixedUrl = fixedUrl.matches("https?://.*") ? fixedUrl.replaceFirst("^https?://[^/]*", server) : server + "/?" + fixedUrl;
        }
        this.url = fixedUrl;
        this.params = params;
        this.callback = requestCallback;
        this.requestJson = new JSONObject();
        // If AppConfig cannot be serialized, the error is printed and the envelope is sent without
        // a "head".
        try {
            this.requestJson.put("head", AppConfig.getInstance().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void post(JSONObject body) {
        try {
            // A null body is sent as an empty object; calling post again on the same instance
            // overwrites the previous "body".
            if (body == null) {
                body = new JSONObject();
            }
            this.requestJson.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new SdkJsonRequest(this, url, requestJson, new JsonResponseListener(this), new JsonErrorListener(this));
        // 30-second timeout, zero retries and backoff multiplier 1.0, so a failure reaches
        // JsonErrorListener after a single attempt.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        SdkBootstrap.getRequestQueue().add(jsonRequest);
    }

    /**
     * 校验Google Play支付的合法性
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey decodePublicKey = null;
        // A malformed key or bad Base64 surfaces as IllegalArgumentException and ends as false; a
        // missing RSA algorithm is a RuntimeException that is not caught here.
        try {
            decodePublicKey = decodePublicKey(base64PublicKey);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (decodePublicKey == null) {
            return false;
        }
        return verifySignature(decodePublicKey, signedData, signature);
    }

    private static PublicKey decodePublicKey(String base64PublicKey) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The signed text is hashed as bytes in the platform default charset, and the
            // signature is Base64-decoded before the comparison.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(Base64.decode(signature))) {
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("IABUtil/Security", "Signature exception.");
        } catch (Base64DecoderException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
        }
        return false;
    }

    /**
     * Completion interface shared by both request paths: onSuccess receives JSON text from post or
     * the raw body from a form request, and onError receives the untouched VolleyError.
     */
    public interface RequestCallback {
        void onSuccess(String result);

        void onError(VolleyError error);
    }
}
