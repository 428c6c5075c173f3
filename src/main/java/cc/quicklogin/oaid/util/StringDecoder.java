/*
 * Maps each input byte to one char, so the string has as many chars as the array has bytes.
 */
package cc.quicklogin.oaid.util;

/**
 * 还原混淆的字符串：每个字节异或 0x0A
 *
 */
public class StringDecoder {

    public static String decode(byte[] data) {
        char[] chars = new char[data.length];
        // Bytes are sign-extended before the XOR, so a byte of 0x80 or above yields a char from
        // 0xFF80 to 0xFFFF, not from 0x80 to 0xFF; byte 0x80 becomes char 0xFF8A.
        for (int i = 0; i < data.length; i++)
            chars[i] = (char) (data[i] ^ 0x0A);
        return new String(chars);
    }
}
