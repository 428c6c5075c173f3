/*
 * Computes MD5 digests and renders byte arrays as lowercase hex; toHex is also used for ciphertext
 * and MAC addresses.
 */
package cc.quicklogin.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 *
 */
public class HashUtils {

    /**
     * null 按空串计算
     */
    public static String hash(String text) {
        return md5(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so that callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff maps a negative byte into 0..255, so byte -1 becomes "ff" instead of a
        // sign-extended value.
        for (byte b : data)
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
