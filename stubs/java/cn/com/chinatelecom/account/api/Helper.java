/*
 * Stand-in for China Telecom's account SDK class Helper (native code, not served), which
 * cc.quicklogin.sdk.request.TelecomPrefetchRequest reaches by reflection: cepahsul gives the prefetch URL,
 * dnepah the request's form body and the key the answer is encrypted with, dnepmret decrypts the answer.
 * Plain: the form carries the app id, a timestamp, the key and a hex HmacSHA256 sign made with the app
 * secret (checked by the carrier stand-in in standin.server.CarrierStandIns); the answer is AES/CBC with a
 * zero IV under that key.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Helper {

    public static String cepahsul(boolean https) {
        return (https ? "https" : "http") + "://id6.me/auth/presdk.do";
    }

    /** {"p": form body, "k": the key of the answer}; null if the sign cannot be made. */
    public static String dnepah(Context context, String appId, String appSecret, String type, int expires,
                                boolean a, boolean b, String extra) {
        try {
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte x : mac.doFinal((appId + timeStamp + key).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", x));
            }
            return "{\"p\":\"appId=" + appId + "&clientType=" + type + "&timeStamp=" + timeStamp + "&key=" + key
                    + "&sign=" + sign + "\",\"k\":\"" + key + "\"}";
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer's data decrypted with the key from dnepah; empty if it does not decrypt. */
    public static byte[] dnepmret(byte[] data, String key) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return aes.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
