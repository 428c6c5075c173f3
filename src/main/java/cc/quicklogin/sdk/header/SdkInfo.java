/*
 * Exposes the device's Build brand, model and release strings, and builds the headers that a
 * carrier's number-fetch API takes.
 */
package cc.quicklogin.sdk.header;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 中国移动取号接口用到的设备信息和请求头
 *
 */
public class SdkInfo {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Map<String, String> buildHeaders(Context context, String traceId, String operatorAppId) {
        // Each call returns a new map; traceId and operatorAppId are stored as given, and a null
        // becomes a null value because HashMap accepts nulls.
        Map<String, String> headers = new HashMap<>();
        headers.put("traceId", traceId);
        headers.put("appId", operatorAppId);
        headers.put("sdkVersion", "quick_login_android_5.8.1");
        headers.put("packageName", context.getPackageName());
        return headers;
    }
}
