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
    private String decryptKey;
    private String operatorAppId;

    public TelecomPrefetchRequest(Context context, JSONObject jSONObject, RequestCallback2 requestCallback) {
        super(context, "https://id6.me/auth/presdk.do", jSONObject, requestCallback);
    }

    private void reportFailure(String str, String str2) {
        if ("-6".equals(str)) {
            SdkSettings.getInstance(this.context).setConfigExpired(true);
        }
        if ("-20005".equals(str)) {
            str2 = str2 + "应用包名：" + this.context.getPackageName() + "，签名：" + MobileDataManager.getInstance(this.context).getSignature() + "，请检查是否与报备的一致！";
        }
        Logger.error("电信预取号失败，原因：" + str + "," + str2);
        deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：" + str + "," + str2));
    }

    private void deliverFailure(RequestException requestException) {
        setAborted(true);
        if (getCallback() != null) {
            getCallback().onError(requestException);
        }
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            String body = httpClientResponse.getBody();
            String cookie = httpClientResponse.getCookie();
            String str = null;
            if (!TextUtils.isEmpty(cookie)) {
                String[] split = cookie.split(";");
                int length = split.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String str2 = split[i];
                    if (str2.contains("gw_auth")) {
                        str = str2.replace("gw_auth=", "");
                        break;
                    }
                    i++;
                }
            }
            if (TextUtils.isEmpty(body)) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，未返回结果"));
            } else {
                JSONObject jSONObject = new JSONObject(body);
                String optString = jSONObject.optString("result", "-1");
                String optString2 = jSONObject.optString("msg", "");
                if (!"0".equals(optString)) {
                    reportFailure(optString, optString2);
                } else {
                    byte[] data = DataDecoder.decode(jSONObject.optString("data"));
                    byte[] bArr = new byte[0];
                    // The response data is decrypted through the telecom SDK's Helper, reached by reflection
                    for (Method method : Class.forName("cn.com.chinatelecom.account.api.Helper").getDeclaredMethods()) {
                        if ("dnepmret".equals(method.getName())) {
                            bArr = (byte[]) method.invoke(null, data, this.decryptKey);
                            break;
                        }
                    }
                    String str3 = new String(bArr);
                    if (TextUtils.isEmpty(str3)) {
                        deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：accessCode返回结果为空！"));
                    } else {
                        JSONObject jSONObject2 = new JSONObject(str3);
                        String optString3 = jSONObject2.optString("accessCode", "");
                        String optString4 = jSONObject2.optString("number", "");
                        int optInt = jSONObject2.optInt("expiredTime", 3600);
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("token", optString3 + "3");
                        jSONObject3.put("mobile", optString4);
                        jSONObject3.put("expiredTime", optInt);
                        jSONObject3.put("authCode", str);
                        jSONObject3.put("operatorAppId", this.operatorAppId);
                        if (getCallback() != null) {
                            getCallback().onSuccess(jSONObject3.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，错误信息：" + e.getMessage()));
        }
        Logger.debug("CTSdkRequest, httpClientResponse: " + httpClientResponse);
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
    public boolean needsMobileNetwork() {
        return true;
    }

    @Override // cc.quicklogin.http.HttpRequest
    public boolean isFormEncoded() {
        return true;
    }

    @Override // cc.quicklogin.http.HttpRequest
    public void onStart() {
        RequestException requestException;
        try {
            OperatorConfig operatorConfig = ConfigLoader.parseOperatorConfig(SdkSettings.getInstance(this.context).getTelecomConfig());
            if (operatorConfig == null) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：电信SDK初始化失败了，请检查是否开通了电信一键登录权限。"));
                return;
            }
            this.operatorAppId = operatorConfig.getAppId();
            this.appSecret = operatorConfig.getAppSecret();
            // Request URL and body come from the telecom SDK's Helper, reached by reflection
            Method[] declaredMethods = Class.forName("cn.com.chinatelecom.account.api.Helper").getDeclaredMethods();
            String str = null;
            int length = declaredMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Method method = declaredMethods[i];
                if ("cepahsul".equals(method.getName())) {
                    str = (String) method.invoke(null, true);
                    break;
                }
                i++;
            }
            if (TextUtils.isEmpty(str)) {
                str = "https://id6.me/auth/presdk.do";
            }
            setUrl(str);
            String str2 = null;
            for (Method method2 : declaredMethods) {
                if ("dnepah".equals(method2.getName())) {
                    str2 = (String) method2.invoke(null, this.context, this.operatorAppId, this.appSecret, "tyx", 3600, false, true, "");
                    break;
                }
            }
            if (TextUtils.isEmpty(str2)) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：请求参数错误！"));
                return;
            }
            JSONObject jSONObject = new JSONObject(str2);
            String optString = jSONObject.optString("p");
            this.decryptKey = jSONObject.optString("k");
            setBody(optString);
        } catch (ClassNotFoundException unused) {
            requestException = ErrorFactory.TELECOM_SDK_MISSING;
            deliverFailure(requestException);
        } catch (IllegalAccessException | JSONException | InvocationTargetException e) {
            e.printStackTrace();
            requestException = ErrorFactory.PREFETCH_FAILED.withMessage("电信预取号失败，原因：" + e.getMessage());
            deliverFailure(requestException);
        }
    }

    @Override // cc.quicklogin.http.HttpRequest
    public int getPriority() {
        return 10;
    }

    @Override // cc.quicklogin.http.HttpRequest
    public Map<String, String> getHeaders() {
        return RequestHeaders.build(this.context);
    }
}
