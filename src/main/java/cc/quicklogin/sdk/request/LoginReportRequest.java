/*
 * Builds a POST that reports a login event. The constructor moves the caller's "key" out of the
 * info object into a header, adds the platform, model and device id, and sends the info encrypted
 * under the storage security key as the only body field. The reply is only logged, and errors are
 * dropped.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.os.Build;

import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.CryptoUtil;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.sdk.deviceid.DeviceIdProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReportRequest extends HttpRequest {
    private String appKey;

    public LoginReportRequest(Context context, JSONObject info, RequestCallback2 requestCallback) {
        super(context, "log/sdk/login/report", info, requestCallback);
        JSONObject body = new JSONObject();
        try {
            // This changes the caller's object: "key" is removed so it travels only in the header
            // built by getHeaders, not in the encrypted payload. A missing key gives an empty
            // string.
            this.appKey = info.optString("key");
            info.remove("key");
            info.put("platform", 1);
            info.put("model", Build.MODEL);
            info.put("device_id", DeviceIdProvider.getDeviceId(context));
            // Encrypts with the key held by getStorage(), the slot that PrecheckConfigRequest
            // fills with a random key. If a JSONException is thrown before setBody, the request
            // keeps no body.
            body.put("info", CryptoUtil.encrypt(info.toString(), getStorage().getSecurityKey()));
            setBody(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        Logger.debug("LoginReportRequest, response:" + httpClientResponse.toString());
    }

    @Override
    public void onError(RequestException requestException) {
    }

    @Override
    public boolean isGet() {
        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("sdkVersion", "1.0.32.1");
        headers.put("key", this.appKey);
        headers.put("type", "1");
        return headers;
    }
}
