/*
 * Runs the mobile-operator prefetch in two steps. onStart signs and encrypts a positional request
 * string, and onResponse decrypts the reply and chains a ScripVerifyRequest whose token becomes
 * the caller's result. onStart must run before onResponse, because the AES key, trace id, phone id
 * and operator app id it stores in fields are read again when the reply arrives and when the
 * follow-up requests are built. Every failure path goes through deliverFailure, which aborts the
 * request before notifying the callback.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.http.RequestQueue;
import cc.quicklogin.core.util.CryptoUtil;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.core.util.Utils;
import cc.quicklogin.sdk.header.SdkInfo;
import cc.quicklogin.sdk.model.OperatorConfig;
import cc.quicklogin.sdk.util.CipherAlgorithm;
import cc.quicklogin.sdk.util.ConfigLoader;
import cc.quicklogin.sdk.util.NetworkUtil;
import cc.quicklogin.sdk.util.RandomKeyGenerator;
import cc.quicklogin.sdk.util.RsaCipher;
import cc.quicklogin.sdk.util.SdkSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneScripRequest extends HttpRequest {
    /**
     * A random key made in onStart. It encrypts reqdata and, with CryptoUtil.DEFAULT_IV, decrypts
     * the resultdata of a 103000 reply.
     */
    private String aesKey;
    private String appSecret;
    private String operatorAppId;
    private String phoneId;
    private String signKey1;
    private String signKey2;
    /**
     * A hash of a random UUID, made fresh in each onStart. It goes into the signature, the request
     * string, the headers, the verify msgid and the follow-up report.
     */
    private String traceId;

    public MobilePhoneScripRequest(Context context, JSONObject jsonBody, RequestCallback2 requestCallback) {
        super(context, "https://rcs.cmpassport.com/unisdk/rs/getPrePhonescripForHttps", jsonBody, requestCallback);
    }

    private void deliverFailure(RequestException requestException) {
        // The request is marked aborted before the callback runs. The callback may be null, in
        // which case only the abort flag is set.
        setAborted(true);
        if (getCallback() != null) {
            getCallback().onError(requestException);
        }
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            String body = httpClientResponse.getBody();
            if (TextUtils.isEmpty(body)) {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动预取号失败"));
            } else {
                JSONObject response = new JSONObject(body);
                String resultCode = response.optString("resultCode", "-1");
                String desc = response.optString("desc", "");
                // 103000 is the only success code. 103414 differs from other failures only by an
                // extra warning log; either way the caller gets the server's desc in the message.
                if ("103000".equals(resultCode)) {
                    // Spaces are stripped from resultdata before decryption. A bad ciphertext or a
                    // non-JSON result throws and ends in the generic failure in the catch below.
                    JSONObject resultData = new JSONObject(CryptoUtil.decrypt(response.optString("resultdata", "").replaceAll(" ", ""), this.aesKey, CryptoUtil.DEFAULT_IV, true));
                    final String sourceId = resultData.optString("sourceid");
                    String phoneScrip = resultData.optString("phonescrip");
                    final String securityPhone = resultData.optString("securityphone");
                    JSONObject verifyParams = new JSONObject();
                    verifyParams.put("scrip", phoneScrip);
                    verifyParams.put("sourceid", sourceId);
                    verifyParams.put("phone_id", this.phoneId);
                    verifyParams.put("msgid", this.traceId);
                    // Queued with priority true. This request's callback is answered only when the
                    // verify request succeeds or fails, so the verify outcome decides the caller's
                    // result.
                    RequestQueue.getInstance(this.context).addWithPriority(new ScripVerifyRequest(this.context, verifyParams, new RequestCallback2() {
                        @Override
                        public void onError(RequestException requestException) {
                            MobilePhoneScripRequest.this.deliverFailure(requestException);
                        }

                        @Override
                        public void onSuccess(String token) {
                            JSONObject result = new JSONObject();
                            try {
                                // Appends "2" to the verified token, whereas
                                // TelecomPrefetchRequest appends "3". A JSONException here is
                                // ignored, so the result may lack later fields but is still
                                // delivered.
                                result.put("token", token + "2");
                                result.put("mobile", securityPhone);
                                result.put("operatorAppId", MobilePhoneScripRequest.this.operatorAppId);
                            } catch (JSONException unused) {
                            }
                            if (MobilePhoneScripRequest.this.getCallback() != null) {
                                MobilePhoneScripRequest.this.getCallback().onSuccess(result.toString());
                            }
                            try {
                                // Runs after the caller has the result. The report carries the
                                // same traceId and is queued with a null callback, so its outcome
                                // never reaches the caller.
                                JSONObject report = new JSONObject();
                                report.put("traceId", MobilePhoneScripRequest.this.traceId);
                                report.put("interfaceType", "getPrePhonescripForHttps;");
                                report.put("requestType", "preGetMobile");
                                PreGetMobileRequest preGetMobileRequest = new PreGetMobileRequest(MobilePhoneScripRequest.this.context, report, null);
                                RequestQueue.getInstance(MobilePhoneScripRequest.this.context).addWithPriority(preGetMobileRequest, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }), true);
                } else if ("103414".equals(resultCode)) {
                    Logger.warn("中国移动appid非法或为空，请联系商务确认是否开通了中国移动一键登录功能！");
                    deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动预取号失败，原因：" + desc));
                } else {
                    deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动预取号失败，原因：" + desc));
                }
            }
        } catch (Exception unused) {
            // Any exception from parsing, decryption or queuing lands here, with a message that
            // has no server description.
            deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动预取号失败"));
        }
        Logger.debug("PhoneScripRequest, httpClientResponse: " + httpClientResponse);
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
    public void onStart() {
        try {
            JSONObject body = getJsonBody();
            if (body == null) {
                body = new JSONObject();
            }
            this.traceId = Utils.hash(UUID.randomUUID().toString());
            SdkSettings sdkSettings = SdkSettings.getInstance(this.context);
            this.phoneId = sdkSettings.getPhoneId();
            OperatorConfig operatorConfig = ConfigLoader.parseOperatorConfig(sdkSettings.getMobileConfig());
            // Without a stored mobile config every credential is blank, yet the signature and
            // request string are still built with those empty fields.
            if (operatorConfig == null) {
                this.operatorAppId = "";
                this.appSecret = "";
                this.signKey1 = "";
                this.signKey2 = "";
            } else {
                this.operatorAppId = operatorConfig.getAppId();
                this.appSecret = operatorConfig.getAppSecret();
                this.signKey1 = operatorConfig.getSignKey1();
                this.signKey2 = operatorConfig.getSignKey2();
            }
            // Gives a 17-digit stamp from the year down to milliseconds. Locale.US keeps the
            // digits ASCII.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            String carrier = String.valueOf(NetworkUtil.getCarrier(this.context).getCode());
            String networkType = NetworkUtil.getNetworkType(this.context);
            // The lowercase hash of the same values as reqData, joined with no separators,
            // followed by appSecret and both sign keys. appSecret appears only here, never in
            // reqData.
            String sign = Utils.hash("quick_login_android_5.8.1" + this.operatorAppId + "3" + carrier + networkType
                    + SdkInfo.getDeviceBrand() + SdkInfo.getDeviceModel() + SdkInfo.getOsVersion() + "0" + this.traceId + timestamp
                    + this.appSecret + this.signKey1 + this.signKey2).toLowerCase();
            // Fields are positional and joined by "&", and each "&&" keeps an empty slot. Dropping
            // or reordering a field shifts every field after it. The trailing phoneId is added
            // only when one is stored.
            String reqData = "1.0&quick_login_android_5.8.1&" + this.operatorAppId + "&3&&&&" + carrier + "&" + networkType + "&"
                    + SdkInfo.getDeviceBrand() + "&" + SdkInfo.getDeviceModel() + "&" + SdkInfo.getOsVersion()
                    + "&0&7.0&&" + this.traceId + "&" + timestamp + "&&&&&&&&&&" + this.signKey1 + "&" + this.signKey2 + "&" + sign + "&&&";
            if (!TextUtils.isEmpty(this.phoneId)) {
                reqData = reqData + "&" + this.phoneId;
            }
            Logger.debug(reqData);
            // A fresh AES key encrypts the request data; the key itself travels RSA-encrypted
            this.aesKey = RandomKeyGenerator.generate();
            body.put("encrypted",
                    RsaCipher.encrypt(this.aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/YHP9utFGOhGk7Xf5L7jOgQz5v2JKxdrIE3yzYsHoZJwzKC7Ttx380UZmBFzr5I1k6FFMn/YGXd4ts6UHT/nzsCIcgZlTTem7Pjdm1V9bJgQ6iQvFHsvT+vNgJ3wAIRd+iCMXm8y96yZhD2+SH5odBYS2ZzwTYXBQDvB/rTfdjwIDAQAB",
                    CipherAlgorithm.RSA1024withRSA.getAlgorithm()));
            // If any step above throws, the stack trace is printed and setBody is never reached.
            body.put("reqdata", CryptoUtil.encrypt(reqData, this.aesKey, new byte[16], true));
            setBody(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPriority() {
        // The same priority as TelecomPrefetchRequest; PrecheckConfigRequest uses 20.
        return 10;
    }

    @Override
    public Map<String, String> getHeaders() {
        // traceId and operatorAppId are null until onStart has run, so headers built earlier lack
        // them.
        return SdkInfo.buildHeaders(this.context, this.traceId, this.operatorAppId);
    }
}
