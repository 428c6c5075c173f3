/*
 * Immutable holder for one carrier's app id, secret and two signing keys, set once in the
 * constructor and only read afterwards. ConfigLoader.parseOperatorConfig fills absent JSON fields
 * with empty strings, so instances built there return "" rather than null for missing data.
 */
package cc.quicklogin.sdk.model;

/**
 * 运营商分配给应用的取号参数
 *
 */
public class OperatorConfig {
    private final String appId;
    private final String appSecret;
    private final String signKey1;
    private final String signKey2;

    public OperatorConfig(String appId, String appSecret, String signKey1, String signKey2) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.signKey1 = signKey1;
        this.signKey2 = signKey2;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSignKey1() {
        return signKey1;
    }

    public String getSignKey2() {
        return signKey2;
    }
}
