package cc.quicklogin.core.http;

import cc.quicklogin.http.RequestCallback2;

/**
 * RequestCallback2 的另一个名字
 */
public interface RequestCallback extends RequestCallback2 {
}
