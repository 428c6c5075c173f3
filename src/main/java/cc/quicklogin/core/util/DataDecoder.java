/*
 * Parses a hex string into bytes, two chars per byte.
 */
package cc.quicklogin.core.util;

/**
 * 十六进制字符串转字节数组
 *
 */
public class DataDecoder {

    public static byte[] decode(String hex) {
        // An odd length drops the last char: "abc" yields one byte, 0xab; a pair that is not hex
        // throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return data;
    }
}
