/*
 * Holds one shared RequestException for each SDK failure, codes 2 to 12, each with a default
 * message; a caller that needs another message derives a new instance with withMessage, which
 * keeps the code.
 */
package cc.quicklogin.sdk.core;

/**
 * SDK 错误目录，1 为未归类的请求失败
 *
 */
public class ErrorFactory {
    /**
     * These instances are built once when the class loads, so throwing one directly carries the
     * stack trace from that moment; withMessage creates a new exception with the current trace.
     */
    public static final RequestException NO_NETWORK = new RequestException(2, "当前无可用网络");
    public static final RequestException MOBILE_DATA_DISABLED = new RequestException(3, "移动数据未开启");
    public static final RequestException NETWORK_ERROR = new RequestException(4, "网络请求失败");
    public static final RequestException HOST_UNRESOLVED = new RequestException(5, "域名解析失败");
    public static final RequestException PRECONDITION_FAILED = new RequestException(6, "调用条件不满足");
    public static final RequestException CONFIG_ERROR = new RequestException(7, "未获取到配置信息");
    public static final RequestException CONFIG_FETCH_FAILED = new RequestException(8, "获取配置信息失败");
    public static final RequestException PREFETCH_FAILED = new RequestException(9, "预取号失败");
    public static final RequestException RESULT_ERROR = new RequestException(10, "预取号结果错误");
    public static final RequestException SIGN_ERROR = new RequestException(11, "签名失败");
    public static final RequestException TELECOM_SDK_MISSING = new RequestException(12, "未集成电信SDK");

    /**
     * Protected, so only subclasses and classes in this package can construct it; all the useful
     * members are static.
     */
    protected ErrorFactory() {
    }
}
