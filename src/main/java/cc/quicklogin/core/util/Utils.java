/*
 * Static shortcuts to MD5 hex hashing and to the 16-char random key generator.
 */
package cc.quicklogin.core.util;

import cc.quicklogin.sdk.util.RandomKeyGenerator;

public class Utils {

    public static String hash(String text) {
        return HashUtils.hash(text);
    }

    public static String randomKey() {
        return RandomKeyGenerator.generate();
    }
}
