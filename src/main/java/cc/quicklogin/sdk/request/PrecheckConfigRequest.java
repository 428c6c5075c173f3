/*
 * Builds the config precheck request. The constructor fills the caller's info with device, network
 * and SDK details, encrypts it under a newly generated security key put into storage, and signs a
 * timestamp string with the caller's key. A code 0 reply with a non-empty body saves the config
 * and marks the settings fresh. Every other outcome reports CONFIG_FETCH_FAILED, or the transport
 * error, through deliverFailure.
 */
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
    /**
     * context here is the inherited field, read after super(...) has run, since field initializers
     * execute after the superclass constructor.
     */
    private final SdkSettings sdkSettings = SdkSettings.getInstance(context);

    public PrecheckConfigRequest(Context context, JSONObject info, RequestCallback2 requestCallback) {
        super(context, "uaid/v2/auth/precheck/config", info, requestCallback);
        try {
            // One millisecond timestamp is used in the encrypted info, the plain body and the
            // signed string, so all three carry the same value.
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            info.put("api_version", "1.0");
            info.put("auth", getStorage().getAuth());
            info.put("sdk_version", "1.0.32.1");
            info.put("timestamp", currentTimeMillis);
            info.put("timezone", MobileDataManager.getInstance(context).getTimezone());
            JSONObject device = new JSONObject();
            device.put("os", 1);
            device.put("os_version", Build.VERSION.RELEASE);
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("device_type", MobileDataManager.getInstance(context).getDeviceType());
            device.put("screen_width", MobileDataManager.getInstance(context).getScreenWidth());
            device.put("screen_height", MobileDataManager.getInstance(context).getScreenHeight());
            device.put("device_id", DeviceIdProvider.getDeviceId(context));
            device.put("imei", MobileDataManager.getInstance(context).getImei());
            device.put("android_id", MobileDataManager.getInstance(context).getAndroidId());
            device.put("oaid", getStorage().getOaid());
            info.put("device", device);
            JSONObject network = new JSONObject();
            network.put("connect_type", NetworkUtil.getNetworkType(context));
            network.put("carrier", String.valueOf(NetworkUtil.getCarrier(context).getCode()));
            info.put("network", network);
            JSONObject body = new JSONObject();
            Logger.debug("params==" + info.toString());
            // body is still empty here, so optString always returns the fallback. Each
            // construction therefore stores a new random security key, replacing the one
            // getStorage() held before.
            getStorage().setSecurityKey(body.optString("securityKey", Utils.randomKey()));
            body.put("info", CryptoUtil.encrypt(info.toString(), getStorage().getSecurityKey()));
            body.put("timestamp", currentTimeMillis);
            body.put("platform", 1);
            body.put("sdk_version", "1.0.32.1");
            body.put("config_version", this.sdkSettings.getConfigVersion());
            body.put("app_version", MobileDataManager.getInstance(context).getAppVersion());
            String signData = currentTimeMillis + "&1&1.0.32.1";
            String key = info.optString("key", "");
            body.put("sign", new ToolUtil().sign(signData, key));
            setBody(body);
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

    private void deliverSuccess(String response) {
        if (getCallback() != null) {
            getCallback().onSuccess(response);
        }
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            String body = httpClientResponse.getBody();
            JSONObject response = new JSONObject(body);
            int code = response.optInt("code", -1);
            String msg = response.optString("msg", "无错误信息返回");
            // Only code 0 counts as success, and only if "body" is non-empty. The callback then
            // receives the whole response text, not just the config.
            if (code == 0) {
                String config = response.optString("body");
                if (!TextUtils.isEmpty(config)) {
                    ConfigLoader.saveConfig(this.context, config, getStorage());
                    // The refresh time and the expired flag are reset only after saveConfig
                    // returns. If saving throws, the config is not marked fresh, and the catch
                    // reports failure.
                    this.sdkSettings.updateConfigTime();
                    this.sdkSettings.setConfigExpired(false);
                    deliverSuccess(body);
                    return;
                }
                Logger.error("get config info error, body is empty. code:" + code + ",msg:" + msg);
                deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
                return;
            }
            Logger.error("get config info error. code:" + code + ",msg:" + msg);
            deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
        } catch (Exception e) {
            Logger.error("get config info error. msg: " + e.getMessage());
            Logger.debug(e);
            deliverFailure(ErrorFactory.CONFIG_FETCH_FAILED);
        }
    }

    @Override
    public void onError(RequestException requestException) {
        deliverFailure(requestException);
    }

    @Override
    public boolean isGet() {
        return false;
    }

    @Override
    public int getPriority() {
        return 20;
    }
}
