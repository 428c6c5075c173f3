/*
 * Builds and handles a signed GET request for a phone-number pre-check. The constructor picks the
 * endpoint: the domain URL, or one of two fixed IP addresses at random when useHostPool is set.
 * onStart loads the SDK config, fills the request parameters and an RSA signature, and sets them
 * as the JSON body. onResponse parses the reply and passes the access code as "token", the mobile
 * number, the operator type and the client ID from onStart to the callback as a JSON string, while
 * onError forwards failures to the same callback.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.sdk.config.SdkConfig;
import cc.quicklogin.sdk.util.CipherAlgorithm;
import cc.quicklogin.sdk.util.ConfigLoader;
import cc.quicklogin.sdk.util.RsaCipher;
import cc.quicklogin.sdk.util.SdkSettings;
import cc.quicklogin.sdk.core.ErrorFactory;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求预取号结果
 *
 */
public class PhoneNumberPrecheck extends HttpRequest {

    /**
     * Set in onStart and read in onResponse, so onStart must run before a response is handled or
     * operatorAppId is still null there.
     */
    String clientId;
    /**
     * Static, so all instances share one generator for picking a host.
     */
    private static final Random random = new Random();
    /**
     * Indexed with random.nextInt(2), so only these first two entries are ever chosen.
     */
    String[] hosts = {"210.22.123.92:443", "116.128.209.136:443"};
    /**
     * 是否使用IP直连的方式
     */
    private boolean useHostPool = false;

    public PhoneNumberPrecheck(Context context, JSONObject config, boolean useHostPool, RequestCallback2 callback) {
        // The base class gets an empty URL that setUrl replaces below.
        super(context, "", config, callback);
        this.useHostPool = useHostPool;
        String url = "https://opencloud.wostore.cn/openapi/netauth/precheck/u3";
        if(useHostPool) {
            // Index 0 or 1 is picked with equal chance; the path matches the domain URL's.
            url = "https://" + hosts[random.nextInt(2)] + "/openapi/netauth/precheck/u3";
        }
        this.setUrl(url);
    }

    @Override
    public void onResponse(HttpClientResponse response) {
        String content = response.getBody();
        // An empty body, a code other than "0" or a missing data object each throws RESULT_ERROR
        // with a reason.
        if(TextUtils.isEmpty(content)) {
            throw ErrorFactory.RESULT_ERROR.withMessage("预取号失败，预取号返回结果为空");
        }
        try {
            JSONObject result = new JSONObject(content);
            String code = result.optString("code");
            // msg falls back to the code text, so a reply with code "1" and no msg reports reason
            // "1".
            String msg = result.optString("msg", code + "");
            if(!"0".equals(code)) {
                throw ErrorFactory.RESULT_ERROR.withMessage("预取号失败，无结果返回，原因：" + msg);
            }
            JSONObject data = result.optJSONObject("data");
            if(data == null) {
                throw ErrorFactory.RESULT_ERROR.withMessage("预取号失败，无数据返回，原因：" + msg);
            }
            // Missing fields become empty strings through optString instead of failing.
            String accessCode = data.optString("accessCode");
            String mobile = data.optString("mobile");
            String operatorType = data.optString("operatorType");
            if(getCallback() != null) {
                JSONObject callbackObject = new JSONObject();
                callbackObject.put("token", accessCode);
                callbackObject.put("mobile", mobile);
                callbackObject.put("operatorTypeStr", operatorType);
                callbackObject.put("operatorAppId", clientId);
                getCallback().onSuccess(callbackObject.toString());
            }
        } catch (JSONException e) {
            // A malformed body or a failed put is reported as a JSON parse error.
            throw ErrorFactory.RESULT_ERROR.withMessage("预取号失败，json解析异常");
        }
    }

    @Override
    public void onError(RequestException e) {
        if(getCallback() != null) {
            getCallback().onError(e);
        }
    }

    @Override
    public boolean isGet() {
        return true;
    }

    @Override
    public boolean needsMobileNetwork() {
        return true;
    }

    @Override
    public String getHost() {
        // With an IP URL the domain name of the default URL is returned as the host; with the
        // domain URL no host is supplied.
        if(useHostPool) {
            return "opencloud.wostore.cn";
        }
        return null;
    }

    @Override
    public void onStart() {
        JSONObject jsonObject = new JSONObject();
        // Taken once and used both as a parameter and in the signed text, so the two always match.
        long timestamp = System.currentTimeMillis();
        SdkSettings sdkSettings = SdkSettings.getInstance(this.context);
        String configFilePath = sdkSettings.getConfigFilePath();
        SdkConfig config = ConfigLoader.load(configFilePath);
        // Without a config the request stops with CONFIG_ERROR before any parameter is set.
        if (config == null) {
            Logger.log("未获取到配置信息，预取号使用SDK默认配置信息");
            throw ErrorFactory.CONFIG_ERROR;
        }
        String clientType = config.getClientType(3);
        String version = config.getVersion(3);
        clientId = config.getClientId(3);
        String format = config.getFormat(3);
        String callback = config.getCallback(3);
        String businessType = config.getBusinessType(3);
        String rsaPrivateKey = config.getPrivateKey(3);
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("callback", callback);
            jsonObject.put("client_id", clientId);
            jsonObject.put("client_type", clientType);
            jsonObject.put("version", version);
            jsonObject.put("format", format);
            jsonObject.put("business_type", businessType);
            StringBuffer sb = new StringBuffer();
            // The signed text joins the values in alphabetical order of their parameter names
            // (business_type, callback, client_id, client_type, format, timestamp, version) with
            // no separators, then is signed with SHA1withRSA and the configured private key.
            sb.append(businessType)
                    .append(callback)
                    .append(clientId)
                    .append(clientType)
                    .append(format)
                    .append(timestamp)
                    .append(version);
            String sign = RsaCipher.sign(sb.toString(), rsaPrivateKey, CipherAlgorithm.SHA1withRSA);
            jsonObject.put("sign", sign);
            this.setJsonBody(jsonObject);
        } catch (JSONException e) {
            throw ErrorFactory.RESULT_ERROR.withMessage("json 存储异常");
        } catch (Exception e) {
            throw ErrorFactory.SIGN_ERROR.withMessage("签名异常");
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }

}
