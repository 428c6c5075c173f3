/*
 * Encrypts text with an RSA public key and signs text with an RSA private key. Both methods take
 * the key as a Base64 string, turn the input into UTF-8 bytes, and return Base64 with no line
 * breaks; any failure is thrown to the caller.
 */
package cc.quicklogin.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密与私钥签名，密钥和结果都用 Base64 表示
 *
 */
public class RsaCipher {

    /**
     * The caller supplies the full cipher transformation and an X.509-encoded key. doFinal runs
     * one RSA operation, so the UTF-8 input must fit within the key size minus the padding
     * overhead, or the call throws.
     */
    public static String encrypt(String data, String publicKey, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The signature algorithm name comes from CipherAlgorithm, and the private key must be
     * PKCS#8-encoded.
     */
    public static String sign(String data, String privateKey, CipherAlgorithm algorithm) throws Exception {
        Signature signature = Signature.getInstance(algorithm.getAlgorithm());
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
