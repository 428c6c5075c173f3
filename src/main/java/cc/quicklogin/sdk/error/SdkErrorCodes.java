package cc.quicklogin.sdk.error;

import cc.quicklogin.sdk.core.ErrorFactory;

/**
 * ErrorFactory 的另一个名字：同一份错误目录
 */
public final class SdkErrorCodes extends ErrorFactory {
    private SdkErrorCodes() {
    }
}
