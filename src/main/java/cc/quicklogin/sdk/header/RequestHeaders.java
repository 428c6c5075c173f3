/*
 * Builds the fixed header set for one carrier's number-fetch requests: an SDK version string, a
 * platform value and the host app's package name.
 */
package cc.quicklogin.sdk.header;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 中国电信取号接口的请求头
 *
 */
public class RequestHeaders {

    public static Map<String, String> build(Context context) {
        // A new HashMap on every call, so a caller may add or change headers without affecting any
        // other request.
        Map<String, String> headers = new HashMap<>();
        headers.put("sdkVersion", "1.0.32.1");
        headers.put("platform", "1");
        headers.put("packageName", context.getPackageName());
        return headers;
    }
}
