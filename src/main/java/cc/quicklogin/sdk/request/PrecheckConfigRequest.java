package cc.quicklogin.sdk.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.CryptoUtil;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.core.util.MobileDataManager;
import cc.quicklogin.core.util.Utils;
import cc.quicklogin.sdk.ToolUtil;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.util.ConfigLoader;
import cc.quicklogin.sdk.deviceid.DeviceIdProvider;
import cc.quicklogin.sdk.util.NetworkUtil;
import cc.quicklogin.sdk.util.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecheckConfigRequest extends HttpRequest {
    private final SdkSettings sdkSettings = SdkSettings.getInstance(context);

    public PrecheckConfigRequest(Context context, JSONObject jSONObject, RequestCallback2 requestCallback) {
        super(context, "uaid/v2/auth/precheck/config", jSONObject, requestCallback);
        try {
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            jSONObject.put("api_version", "1.0");
            jSONObject.put("auth", getStorage().getAuth());
            jSONObject.put("sdk_version", "1.0.32.1");
            jSONObject.put("timestamp", currentTimeMillis);
            jSONObject.put("timezone", MobileDataManager.getInstance(context).getTimezone());
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("os", 1);
            jSONObject2.put("os_version", Build.VERSION.RELEASE);
            jSONObject2.put("model", Build.MODEL);
            jSONObject2.put("manufacturer", Build.MANUFACTURER);
            jSONObject2.put("device_type", MobileDataManager.getInstance(context).getDeviceType());
            jSONObject2.put("screen_width", MobileDataManager.getInstance(context).getScreenWidth());
            jSONObject2.put("screen_height", MobileDataManager.getInstance(context).getScreenHeight());
            jSONObject2.put("device_id", DeviceIdProvider.getDeviceId(context));
            jSONObject2.put("imei", MobileDataManager.getInstance(context).getImei());
            jSONObject2.put("android_id", MobileDataManager.getInstance(context).getAndroidId());
            jSONObject2.put("oaid", getStorage().getOaid());
            jSONObject.put("device", jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("connect_type", NetworkUtil.getNetworkType(context));
            jSONObject3.put("carrier", String.valueOf(NetworkUtil.getCarrier(context).getCode()));
            jSONObject.put("network", jSONObject3);
            JSONObject jSONObject4 = new JSONObject();
            Logger.debug("params==" + jSONObject.toString());
            getStorage().setSecurityKey(jSONObject4.optString("securityKey", Utils.randomKey()));
            jSONObject4.put("info", CryptoUtil.encrypt(jSONObject.toString(), getStorage().getSecurityKey()));
            jSONObject4.put("timestamp", currentTimeMillis);
            jSONObject4.put("platform", 1);
            jSONObject4.put("sdk_version", "1.0.32.1");
            jSONObject4.put("config_version", this.sdkSettings.getConfigVersion());
            jSONObject4.put("app_version", MobileDataManager.getInstance(context).getAppVersion());
            String str = currentTimeMillis + "&1&1.0.32.1";
            String optString = jSONObject.optString("key", "");
            ToolUtil toolUtil = new ToolUtil();
            jSONObject4.put("sign", toolUtil.sign(str, optString));
            setBody(jSONObject4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deliverFailure(RequestException requestException) {
        setAborted(true);
        if (getCallback() != null) {
            getCallback().onError(requestException);
        }
    }

    private void deliverSuccess(String str) {
        if (getCallback() != null) {
            getCallback().onSuccess(str);
        }
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            String body = httpClientResponse.getBody();
            JSONObject jSONObject = new JSONObject(body);
            int optInt = jSONObject.optInt("code", -1);
            String optString = jSONObject.optString("msg", "无错误信息返回");
            if (optInt == 0) {
                String optString2 = jSONObject.optString("body");
                if (!TextUtils.isEmpty(optString2)) {
                    ConfigLoader.saveConfig(this.context, optString2, getStorage());
                    this.sdkSettings.updateConfigTime();
                    this.sdkSettings.setConfigExpired(false);
                    deliverSuccess(body);
                    return;
                }
                Logger.error("get config info error, body is empty. code:" + optInt + ",msg:" + optString);
                deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
                return;
            }
            Logger.error("get config info error. code:" + optInt + ",msg:" + optString);
            deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
        } catch (Exception e) {
            Logger.error("get config info error. msg: " + e.getMessage());
            Logger.debug(e);
            deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
        }
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onError(RequestException requestException) {
        deliverFailure(requestException);
    }

    @Override // cc.quicklogin.http.HttpRequest
    public boolean isGet() {
        return false;
    }

    @Override // cc.quicklogin.http.HttpRequest
    public int getPriority() {
        return 20;
    }
}
