/*
 * Handles the server reply to a scrip verification POST. A parsed body with code 0 and a non-empty
 * token goes to the callback's onSuccess, and anything else becomes a PREFETCH_FAILED error.
 * Transport errors arrive in onError and take the same failure path. Every failure passes through
 * deliverFailure, which marks the request aborted before it notifies the callback.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;

import org.json.JSONObject;

/**
 * 中国移动取号第二步：用预取号得到的 scrip 换取登录 token
 * 请求 {"scrip","sourceid","phone_id","msgid"}，返回 {"code":0,"msg":"…","body":{"token":"…"}}
 */
public class ScripVerifyRequest extends HttpRequest {

    public ScripVerifyRequest(Context context, JSONObject jsonBody, RequestCallback2 requestCallback) {
        super(context, "uaid/v2/auth/mobile/verify", jsonBody, requestCallback);
    }

    private void deliverFailure(RequestException requestException) {
        // The aborted flag is set before the callback is notified, and it is set even when there
        // is no callback.
        setAborted(true);
        if (getCallback() != null) {
            getCallback().onError(requestException);
        }
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        try {
            // A body that is not a JSON object throws JSONException here and ends in the generic
            // failure with no server reason.
            JSONObject response = new JSONObject(httpClientResponse.getBody());
            JSONObject body = response.optJSONObject("body");
            // A missing body, or one that is not an object, gives an empty token, which fails the
            // check below.
            String token = body == null ? "" : body.optString("token");
            // code defaults to -1 when absent, so a reply with no code fails; {"code":0,"body":{}}
            // fails on its empty token and reports the msg text, which is empty when msg is
            // missing.
            if (response.optInt("code", -1) == 0 && !TextUtils.isEmpty(token)) {
                if (getCallback() != null) {
                    getCallback().onSuccess(token);
                }
            } else {
                deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动取号失败，原因：" + response.optString("msg", "")));
            }
        } catch (Exception e) {
            deliverFailure(ErrorFactory.PREFETCH_FAILED.withMessage("移动取号失败"));
        }
        // Logged after either outcome, including after a parse failure.
        Logger.debug("ScripVerifyRequest, httpClientResponse: " + httpClientResponse);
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
        return 10;
    }
}
