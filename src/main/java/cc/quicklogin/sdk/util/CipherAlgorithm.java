/*
 * Maps each constant to the JCA name it stands for: RSA1024withRSA to a Cipher transformation with
 * PKCS#1 padding and SHA1withRSA to a Signature algorithm, so each name fits only its matching
 * getInstance.
 */
package cc.quicklogin.sdk.util;

public enum CipherAlgorithm {
    RSA1024withRSA("RSA/ECB/PKCS1Padding"),
    SHA1withRSA("SHA1withRSA");

    private final String algorithm;

    CipherAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
