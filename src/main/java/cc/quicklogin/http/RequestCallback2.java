/*
 * Callback for a request's outcome: the response text on success or a RequestException on failure.
 */
package cc.quicklogin.http;

import cc.quicklogin.sdk.core.RequestException;

public interface RequestCallback2 {
    void onSuccess(String response);
    void onError(RequestException error);
}
