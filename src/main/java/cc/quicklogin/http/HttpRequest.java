/*
 * Describes one queued request: its URL, JSON or override body, callback and abort flag.
 * Subclasses override hooks for method, host, headers, priority, encoding and the need for
 * cellular data. HttpClient reads it through getFullUrl, getBody, getHeaders, getHost and
 * isFormEncoded. RequestQueue orders it by getPriority and calls onStart, then onResponse or
 * onError.
 */
package cc.quicklogin.http;

import android.content.Context;

import cc.quicklogin.core.util.DatabaseHelper;
import cc.quicklogin.sdk.core.RequestException;

import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRequest {
    private String url;
    private JSONObject jsonBody;
    private Object overrideBody;
    private RequestCallback2 callback;
    private boolean aborted;
    public Context context;

    protected HttpRequest(Context context, String url, JSONObject jsonBody, RequestCallback2 callback) {
        this.context = context;
        this.url = url;
        this.jsonBody = jsonBody;
        this.callback = callback;
    }

    public abstract boolean isGet();
    public abstract void onResponse(HttpClientResponse response);
    public abstract void onError(RequestException error);

    public void setBody(Object body) {
        this.overrideBody = body;
    }

    public final String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        if(!url.startsWith("http") && getHost() != null)
            return "https://" + getHost() + "/" + url;

        return url;
    }

    public JSONObject getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Object getBody() {
        // A body set through setBody wins over jsonBody, and setBody(null) falls back to jsonBody.
        return overrideBody == null ? jsonBody : overrideBody;
    }

    public RequestCallback2 getCallback() {
        return callback;
    }

    public boolean needsMobileNetwork() {
        return false;
    }

    public boolean isFormEncoded() {
        return false;
    }

    public String getHost() {
        // Absolute URLs report no host, so HttpClient sends no Host header for them; relative URLs
        // use a fixed default host.
        if(url.startsWith("http"))
            return null;
        else
            return "api.bitlib.cc";
    }

    protected DatabaseHelper getStorage() {
        return DatabaseHelper.getInstance(context);
    }

    public void onStart() {}

    public int getPriority() {
        return 0;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }
}
