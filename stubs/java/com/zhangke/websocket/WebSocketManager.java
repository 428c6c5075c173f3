// Stands in for zhangke's com.zhangke.websocket.WebSocketManager (not served here): sends text frames on an OkHttp
// WebSocket to the address in the system property realtime.websocket, connecting on the first send after a
// disConnect or a failure. With the property unset there is no server and a frame is dropped.
package com.zhangke.websocket;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    private OkHttpClient client;
    private WebSocket socket;

    public synchronized void send(String text) {
        if (socket == null) {
            String url = System.getProperty("realtime.websocket");
            if (url == null || url.isEmpty()) {
                Log.w("WebSocketManager", "realtime.websocket is not set; frame dropped");
                return;
            }
            if (client == null) client = new OkHttpClient();
            socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    forget(webSocket);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    forget(webSocket);
                }
            });
        }
        socket.send(text);
    }

    public synchronized void disConnect() {
        if (socket != null) socket.close(1000, null);
        socket = null;
    }

    private synchronized void forget(WebSocket webSocket) {
        if (socket == webSocket) socket = null;
    }
}
