package cc.quicklogin.sdk.util;

/**
 * NetworkUtil 的另一个名字
 */
public class NetworkUtils extends NetworkUtil {
}
