/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, writing the ciphertext
 * as Base64 or lowercase hex. Each call builds a fresh Cipher through cipher(), so calls share no
 * state. Hex output comes from HashUtils.toHex and hex input is parsed by DataDecoder.decode. Text
 * round-trips only when decrypt gets the same flag, key and iv that encrypt used.
 */
package cc.quicklogin.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密，密钥为 16 位字符串
 *
 */
public class CryptoUtil {
    /**
     * Sixteen bytes, the AES block size that CBC requires of its IV; decrypt must be given the
     * same contents to recover text from the two-argument encrypt.
     */
    public static final byte[] DEFAULT_IV = new byte[16];

    /**
     * 默认向量加密，Base64 输出；失败返回 null
     */
    public static String encrypt(String plain, String key) {
        try {
            return encrypt(plain, key, DEFAULT_IV, true);
        } catch (Exception e) {
            // Any failure, such as a key of the wrong length or null plain text, is logged at
            // debug level and shows to the caller only as a null result.
            Logger.debug(e);
            return null;
        }
    }

    /**
     * @param base64 密文用 Base64 表示，否则用十六进制
     */
    public static String encrypt(String plain, String key, byte[] iv, boolean base64) throws Exception {
        // Worked size: a 5-byte plaintext pads to one 16-byte block, which is 24 Base64 chars or
        // 32 hex chars; a 16-byte plaintext gets a whole extra padding block, so 32 bytes.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return base64 ? Base64.encodeToString(data, Base64.NO_WRAP) : HashUtils.toHex(data);
    }

    public static String decrypt(String text, String key, byte[] iv, boolean base64) throws Exception {
        // Base64.DEFAULT accepts line breaks, so both the NO_WRAP output of encrypt and wrapped
        // text decode.
        byte[] data = base64 ? Base64.decode(text, Base64.DEFAULT) : DataDecoder.decode(text);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32, or init throws; a 16-char ASCII key
        // gives AES-128, while a non-ASCII char adds bytes and breaks that length.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
