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

    public LoginReportRequest(Context context, JSONObject jSONObject, RequestCallback2 requestCallback) {
        super(context, "log/sdk/login/report", jSONObject, requestCallback);
        JSONObject jSONObject2 = new JSONObject();
        try {
            this.appKey = jSONObject.optString("key");
            jSONObject.remove("key");
            jSONObject.put("platform", 1);
            jSONObject.put("model", Build.MODEL);
            jSONObject.put("device_id", DeviceIdProvider.getDeviceId(context));
            jSONObject2.put("info", CryptoUtil.encrypt(jSONObject.toString(), getStorage().getSecurityKey()));
            setBody(jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onResponse(HttpClientResponse httpClientResponse) {
        Logger.debug("LoginReportRequest, response:" + httpClientResponse.toString());
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onError(RequestException requestException) {
    }

    @Override // cc.quicklogin.http.HttpRequest
    public boolean isGet() {
        return false;
    }

    @Override // cc.quicklogin.http.HttpRequest
    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sdkVersion", "1.0.32.1");
        hashMap.put("key", this.appKey);
        hashMap.put("type", "1");
        return hashMap;
    }
}
