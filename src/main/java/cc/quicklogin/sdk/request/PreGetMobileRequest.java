/*
 * Posts a report to the log/sdk/mobile/report path after a pre-fetch. Neither onResponse nor
 * onError calls the callback passed in: a response is logged at debug level and an error is
 * ignored, so the outcome never reaches the caller.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.core.util.Logger;
import cc.quicklogin.http.HttpClientResponse;
import cc.quicklogin.http.HttpRequest;
import cc.quicklogin.sdk.core.RequestException;

import org.json.JSONObject;

/**
 * 中国移动预取号完成后的上报 {"traceId","interfaceType","requestType"}，结果只记日志
 */
public class PreGetMobileRequest extends HttpRequest {

    public PreGetMobileRequest(Context context, JSONObject jsonBody, RequestCallback2 requestCallback) {
        super(context, "log/sdk/mobile/report", jsonBody, requestCallback);
    }

    @Override
    public void onResponse(HttpClientResponse httpClientResponse) {
        Logger.debug("PreGetMobileRequest, response:" + httpClientResponse.toString());
    }

    @Override
    public void onError(RequestException requestException) {
    }

    @Override
    public boolean isGet() {
        // Returning false marks this as a request that is not GET for the HttpRequest base.
        return false;
    }
}
