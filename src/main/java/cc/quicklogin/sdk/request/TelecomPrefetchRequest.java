/*
 * Runs the telecom-operator prefetch through the operator SDK's Helper class, reached by
 * reflection. onStart reads the stored telecom config, asks Helper for the URL and an encrypted
 * parameter set, and keeps the returned decrypt key in a field. onResponse then uses that key to
 * decrypt the reply into an access code and number for the caller. Server error codes first pass
 * through reportFailure, which can mark the config expired or add package details to the message.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.DataDecoder;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.core.util.MobileDataManager;
import cc.quicklogin.sdk.header.RequestHeaders;
import cc.quicklogin.sdk.model.OperatorConfig;
import cc.quicklogin.sdk.util.ConfigLoader;
import cc.quicklogin.sdk.util.SdkSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPrefetchRequest extends HttpRequest {
    private String appSecret;
    /**
     * Set in onStart from the "k" field of Helper's parameters, and used only to decrypt the
     * reply's data.
     */
    private String decryptKey;
    private String operatorAppId;

    public TelecomPrefetchRequest(Context context, JSONObject jsonBody, RequestCallback2 requestCallback) {
        super(context, "https://id6.me/auth/presdk.do", jsonBody, requestCallback);
    }

    private void reportFailure(String code, String msg) {
        // -6 flags the stored config as expired in SdkSettings. PrecheckConfigRequest clears that
        // flag after a successful fetch.
        if ("-6".equals(code)) {
            SdkSettings.getInstance(this.context).setConfigExpired(true);
        }
        // For -20005 the message gains the app's package name and signature, so they can be
        // compared with what was registered.
        if ("-20005".equals(code)) {
            msg = msg + "应用包名：" + this.context.getPackageName() + "，签名：" + MobileDataManager.getInstance(this.context).getSignature() + "，请检查是否与报备的一致！";
        }
        Logger.error("电信预取号失败，原因：" + code + "," + msg);
        deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：" + code + "," + msg));
    }

    private void deliverFailure(RequestException requestException) {
        setAborted(true);
        if (getCallback() != null) {
            getCallback().onError(requestException);
        }
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            String body = httpClientResponse.getBody();
            String cookie = httpClientResponse.getCookie();
            String authCode = null;
            if (!TextUtils.isEmpty(cookie)) {
                // Takes the first cookie part containing "gw_auth" and strips "gw_auth=", so
                // "a=1;gw_auth=xyz" gives "xyz". With no such part, authCode stays null.
                String[] cookies = cookie.split(";");
                int length = cookies.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String part = cookies[i];
                    if (part.contains("gw_auth")) {
                        authCode = part.replace("gw_auth=", "");
                        break;
                    }
                    i++;
                }
            }
            if (TextUtils.isEmpty(body)) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，未返回结果"));
            } else {
                JSONObject response = new JSONObject(body);
                String resultCode = response.optString("result", "-1");
                String msg = response.optString("msg", "");
                // Any result other than "0" goes to reportFailure with the server's msg. A missing
                // result defaults to "-1" and so counts as a failure.
                if (!"0".equals(resultCode)) {
                    reportFailure(resultCode, msg);
                } else {
                    byte[] data = DataDecoder.decode(response.optString("data"));
                    // Stays empty if Helper has no such method, which then ends in the empty
                    // accessCode failure below.
                    byte[] decrypted = new byte[0];
                    // The response data is decrypted through the telecom SDK's Helper, reached by reflection
                    for (Method method : Class.forName("cn.com.chinatelecom.account.api.Helper").getDeclaredMethods()) {
                        if ("dnepmret".equals(method.getName())) {
                            decrypted = (byte[]) method.invoke(null, data, this.decryptKey);
                            break;
                        }
                    }
                    // Decoded with the platform default charset.
                    String decryptedText = new String(decrypted);
                    if (TextUtils.isEmpty(decryptedText)) {
                        deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：accessCode返回结果为空！"));
                    } else {
                        JSONObject decryptedJson = new JSONObject(decryptedText);
                        String accessCode = decryptedJson.optString("accessCode", "");
                        String number = decryptedJson.optString("number", "");
                        // A missing expiredTime defaults to 3600.
                        int expiredTime = decryptedJson.optInt("expiredTime", 3600);
                        JSONObject result = new JSONObject();
                        // Appends "3" to the access code, as MobilePhoneScripRequest appends "2"
                        // to its token.
                        result.put("token", accessCode + "3");
                        result.put("mobile", number);
                        result.put("expiredTime", expiredTime);
                        // If no gw_auth cookie was found, authCode is null and put removes the
                        // key, so the result has no authCode field.
                        result.put("authCode", authCode);
                        result.put("operatorAppId", this.operatorAppId);
                        if (getCallback() != null) {
                            getCallback().onSuccess(result.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers bad JSON, decoding errors, a missing Helper class and failed reflective
            // calls, with the exception message in the text.
            deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，错误信息：" + e.getMessage()));
        }
        Logger.debug("CTSdkRequest, httpClientResponse: " + httpClientResponse);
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
    public boolean needsMobileNetwork() {
        return true;
    }

    @Override
    public boolean isFormEncoded() {
        return true;
    }

    @Override
    public void onStart() {
        try {
            // Without a stored telecom config the request fails at once, and no URL or body is
            // set.
            OperatorConfig operatorConfig = ConfigLoader.parseOperatorConfig(SdkSettings.getInstance(this.context).getTelecomConfig());
            if (operatorConfig == null) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：电信SDK初始化失败了，请检查是否开通了电信一键登录权限。"));
                return;
            }
            this.operatorAppId = operatorConfig.getAppId();
            this.appSecret = operatorConfig.getAppSecret();
            // Request URL and body come from the telecom SDK's Helper, reached by reflection
            Method[] declaredMethods = Class.forName("cn.com.chinatelecom.account.api.Helper").getDeclaredMethods();
            String url = null;
            int length = declaredMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Method method = declaredMethods[i];
                if ("cepahsul".equals(method.getName())) {
                    // Helper's "cepahsul" is called with true to get the URL. If it is absent or
                    // returns empty, the fixed URL from the constructor is used again.
                    url = (String) method.invoke(null, true);
                    break;
                }
                i++;
            }
            if (TextUtils.isEmpty(url)) {
                url = "https://id6.me/auth/presdk.do";
            }
            setUrl(url);
            String params = null;
            for (Method method : declaredMethods) {
                if ("dnepah".equals(method.getName())) {
                    // Helper's "dnepah" returns a JSON string: its "p" becomes the request body,
                    // and its "k" is kept for decrypting the reply. The appId and appSecret passed
                    // in come from the stored config.
                    params = (String) method.invoke(null, this.context, this.operatorAppId, this.appSecret, "tyx", 3600, false, true, "");
                    break;
                }
            }
            if (TextUtils.isEmpty(params)) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：请求参数错误！"));
                return;
            }
            JSONObject paramsJson = new JSONObject(params);
            String body = paramsJson.optString("p");
            this.decryptKey = paramsJson.optString("k");
            setBody(body);
        } catch (ClassNotFoundException unused) {
            deliverFailure(ErrorFactory.TELECOM_SDK_MISSING);
        } catch (IllegalAccessException | JSONException | InvocationTargetException e) {
            e.printStackTrace();
            deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：" + e.getMessage()));
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public Map<String, String> getHeaders() {
        return RequestHeaders.build(this.context);
    }
}
