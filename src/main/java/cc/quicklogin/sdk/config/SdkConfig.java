/*
 * Read-only view over a JSON object keyed by operator number as a string, each value an object of
 * string parameters. Every getter goes through get, which turns a missing operator or a missing
 * field into an empty string, so callers see "" rather than null for absent data.
 */
package cc.quicklogin.sdk.config;

import org.json.JSONObject;

/**
 * 按运营商序号保存的取号参数
 *
 */
public class SdkConfig {
    private final JSONObject operators;

    public SdkConfig(JSONObject operators) {
        this.operators = operators;
    }

    public String getClientType(int operator) {
        return get(operator, "client_type");
    }

    public String getVersion(int operator) {
        return get(operator, "version");
    }

    public String getClientId(int operator) {
        return get(operator, "client_id");
    }

    public String getFormat(int operator) {
        return get(operator, "format");
    }

    public String getCallback(int operator) {
        return get(operator, "callback");
    }

    public String getBusinessType(int operator) {
        return get(operator, "business_type");
    }

    /**
     * Base64 编码的 PKCS#8 RSA 私钥
     */
    public String getPrivateKey(int operator) {
        return get(operator, "private_key");
    }

    private String get(int operator, String key) {
        // The int becomes its decimal string, so getClientId(3) reads operators["3"]["client_id"];
        // a value under that key that is not an object counts as missing.
        JSONObject config = operators.optJSONObject(String.valueOf(operator));
        // optString also turns values that are not strings into text, so a number 2 becomes "2".
        return config == null ? "" : config.optString(key);
    }
}
