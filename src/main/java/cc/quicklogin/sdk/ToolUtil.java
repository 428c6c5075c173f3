/*
 * Signs text with HMAC-SHA256 over its UTF-8 bytes and returns the 32-byte MAC as unwrapped
 * Base64, a 44-char string.
 */
package cc.quicklogin.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ToolUtil {

    /**
     * 以应用 key 做 HmacSHA256 签名，Base64 输出；key 为空时返回空串
     */
    public String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null key or null data, returns the empty string, which is
            // also the result for an empty key.
            return "";
        }
    }
}
