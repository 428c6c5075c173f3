/*
 * Draws each of 16 chars uniformly from a 62-symbol alphabet with one shared SecureRandom, which
 * gives about 95 bits of randomness per key.
 */
package cc.quicklogin.sdk.util;

import java.security.SecureRandom;

/**
 * 16 位随机字母数字串，用作 AES-128 密钥
 *
 */
public class RandomKeyGenerator {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate() {
        char[] key = new char[16];
        // Every symbol is ASCII, so the key's UTF-8 form is exactly 16 bytes, the length
        // CryptoUtil needs for AES-128.
        for (int i = 0; i < key.length; i++)
            key[i] = CHARS.charAt(random.nextInt(CHARS.length()));
        return new String(key);
    }
}
