// Stands in for zhangke's com.zhangke.websocket.WebSocketHandler (not served here): one default manager, never null.
package com.zhangke.websocket;

public class WebSocketHandler {
    private static final WebSocketManager DEFAULT = new WebSocketManager();

    public static WebSocketManager getDefault() {
        return DEFAULT;
    }
}
