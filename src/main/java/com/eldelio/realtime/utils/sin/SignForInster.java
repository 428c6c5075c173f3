/*
 * Builds a URL-encoded form body from a map, with entries sorted by key, and appends a sign field.
 * The signature is the MD5 of the same pairs with raw, unencoded values, so encoding does not
 * change it. Null values are dropped from both the body and the signed text.
 */
package com.eldelio.realtime.utils.sin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按键排序的表单请求体, 末尾加 sign (排序后 "k=v&k=v" 的 MD5)
 */
public class SignForInster {

    public static String maptobody(Map<String, String> map) {
        StringBuilder plain = new StringBuilder();
        StringBuilder body = new StringBuilder();
        try {
            // TreeMap sorts keys in natural, case-sensitive order, and a null key throws. For
            // {b:"x y", a:"1"}, the signed text is "a=1&b=x y" and the body is "a=1&b=x+y&sign=…".
            for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            if (plain.length() > 0) {
                // Only the signed text loses its trailing "&"; the body keeps it, so "sign="
                // follows directly. An empty map signs the empty string.
                plain.setLength(plain.length() - 1);
            }
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"))) {
                // %02x gives two lowercase hex digits per byte, including negative bytes, so the
                // sign is 32 characters.
                sign.append(String.format("%02x", b));
            }
            return body.append("sign=").append(sign).toString();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // The platform always provides UTF-8 and MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
