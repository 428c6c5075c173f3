/*
 * Sends one HTTP or HTTPS request and returns its body and cookie, optionally over a specific
 * Android Network. execute unpacks an HttpRequest and send covers calls without extra headers;
 * both end in sendRequest. sendRequest puts the data into the query or the body, opens the
 * connection, applies TLS settings for https URLs and writes the body. It then reads a 200
 * response, or follows a 302 with a plain GET. Failures that throw are rethrown as errors built by
 * ErrorFactory, and old API levels get null instead of a response.
 */
package cc.quicklogin.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import cc.quicklogin.core.util.Logger;
import cc.quicklogin.sdk.util.NetworkUtil;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private Context context;
    private static HttpClient instance;
    /**
     * One fixed limit in milliseconds, used for connecting and again for each blocking read, so a
     * slow server can take up to 5 s to connect plus up to 5 s per read.
     */
    private int timeout = 5000;

    /**
     * Host names listed here are refused by the HostnameVerifier built in sendRequest even when
     * their certificate matches; with the array empty, only empty host names are refused beyond
     * the default check.
     */
    private static final String[] excludedHosts = {};

    private HttpClient(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton holds no
        // reference to, for example, the Activity that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy double-checked creation; only the first caller's context is used and later contexts are
     * ignored.
     */
    public static HttpClient getInstance(Context context) {
        if(instance == null) {
            synchronized (HttpClient.class) {
                if(instance == null)
                    instance = new HttpClient(context);
            }
        }

        return instance;
    }

    /**
     * Turns a JSONObject into key=value pairs joined by '&', URL-encoding each value as UTF-8 but
     * leaving keys as they are, in keys() order; e.g. {"a":"1","b":"x y"} gives "a=1&b=x+y". Any
     * other object is used through toString(), so it must already be in the wanted format.
     */
    private String buildParams(Object object) {
        if(object instanceof JSONObject) {
            JSONObject postJson = (JSONObject) object;
            Iterator<String> iter = postJson.keys();
            String params = "";
            while (iter.hasNext()){
                String key = iter.next();
                try {
                    // A value that cannot be read or encoded is skipped after its stack trace is
                    // printed, so the result can lack that pair instead of failing.
                    params = params + String.format("%s=%s&", key, URLEncoder.encode(postJson.get(key).toString(), "utf-8"));
                }
                catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing '&' left by the loop; an empty object yields an empty string.
            if(params.length() > 0)
                params = params.substring(0, params.length() - 1);
            return params;
        }
        else
            return object.toString();
    }

    public HttpClientResponse execute(Network network, HttpRequest request) {
        // The URL comes from getFullUrl, so relative URLs arrive with https and the request's
        // host; the two flags choose GET or POST and form or JSON content type.
        return sendRequest(network, request.getFullUrl(), request.isGet() ? "get" : "post", request.getHeaders(), request.getBody(), request.getHost(), request.isFormEncoded() ? "application/x-www-form-urlencoded" : "application/json");
    }

    public HttpClientResponse send(Network network, String url, String requestMethod, Object data, String host, String contentType) {
        // The 302 path below uses this with null data, host and content type.
        return sendRequest(network, url, requestMethod, null, data, host, contentType);
    }

    /**
     * A non-null network binds the connection to that Network, and null uses the default route. A
     * null host leaves the Host header alone, while an empty one sets it to the URL's own host.
     * Returns null below KitKat, and for any network-bound request below Lollipop; otherwise
     * returns a response or throws.
     */
    public HttpClientResponse sendRequest(Network network, String url, String requestMethod, Map<String, String> headers, Object data, String host, String contentType) {
        HttpURLConnection connection = null;
        try {
            // Checked first, so an offline device fails before any URL work; this throw goes
            // through the same catch block as every other failure.
            if (!NetworkUtil.isNetworkAvailable(context))
                throw ErrorFactory.NETWORK_ERROR.create("网络请求失败，当前无可用网络！");

            // Start of the cost logged on a 200 response; it includes connection setup and writing
            // the body.
            long startTime = System.currentTimeMillis();
            String postBody = "";

            // For GET the data goes into the query string and postBody stays empty; for other
            // methods it becomes the body only for the two known content types, otherwise an empty
            // body is sent.
            if(data != null) {
                if("get".equalsIgnoreCase(requestMethod))  {
                    String query = buildParams(data);
                    if(url.contains("?")){
                        if(url.contains("="))
                            url = url + "&" + query;
                        else
                            url = url.substring(0, url.lastIndexOf("?") + 1) + query;
                    }
                    else
                        url = url + "?" + query;
                } else if( "application/x-www-form-urlencoded".equalsIgnoreCase(contentType))
                    postBody = buildParams(data);
                else if("application/json".equalsIgnoreCase(contentType))
                    postBody = data.toString();
            }

            // quicklogin.server (e.g. http://127.0.0.1:8080) takes every request instead of the host in its URL
            String server = System.getProperty("quicklogin.server");
            if (!TextUtils.isEmpty(server))
                url = new URL(new URL(server), new URL(url).getFile()).toString();
            URL requestUrl = new URL(url);
            // Below KitKat no connection is made and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(url.startsWith("https")) {
                    if (network != null) {
                        // Binding to a Network needs Network.openConnection, available from
                        // Lollipop, so older versions return null.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            return null;
                        connection = (HttpsURLConnection)network.openConnection(requestUrl);
                    } else {
                        connection = (HttpsURLConnection)requestUrl.openConnection();
                    }
                    HttpsURLConnection https = (HttpsURLConnection)connection;

                    // Rejects empty host names and any in excludedHosts, then defers to the
                    // platform's default verifier.
                    HostnameVerifier verifier = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (TextUtils.isEmpty(hostname))
                                return false;

                            return !Arrays.asList(excludedHosts).contains(hostname)
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    };

                    //设置证书校验
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // load(null, null) initialises an empty KeyStore of the default type, which
                    // SslContextProvider uses to build the socket factory.
                    keyStore.load(null, null);

                    SslContextProvider sslContceptProvider = new SslContextProvider(keyStore);
                    https.setSSLSocketFactory(sslContceptProvider.getSSLContext().getSocketFactory());
                    https.setHostnameVerifier(verifier); //设置主机名校验
                } else {
                    // Plain HTTP follows the same rule: a bound network needs Lollipop, otherwise
                    // null is returned.
                    if(network != null){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            connection = (HttpURLConnection)network.openConnection(requestUrl);
                        }
                        else
                            return null;
                    }
                    else {
                        connection = (HttpURLConnection)requestUrl.openConnection();
                    }
                }
            }
            else
                return null;

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            // Only POST enables output and sets Content-Type; any method string other than post or
            // get is passed to setRequestMethod unchanged.
            if("post".equalsIgnoreCase(requestMethod))  {
                connection.setDoOutput(true);  //设置允许向外写内容
                connection.setRequestProperty("Content-Type", contentType);
                connection.setRequestMethod("POST"); //通过POST方式发送
            }
            else if("get".equalsIgnoreCase(requestMethod)) //GET方式发送
                connection.setRequestMethod("GET");
            else
                connection.setRequestMethod(requestMethod);

            // Set before the caller's headers, so a caller header with the same name replaces
            // these.
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Charset", "utf-8");
            if(host != null) {
                // An empty host means the host parsed from the final URL, after any server rewrite
                // above.
                connection.setRequestProperty("Host", "".equals(host) ? requestUrl.getHost() : host);
            }

            // headerText only feeds the log line below, as k:v; for each header.
            StringBuilder headerText = new StringBuilder();
            if (null != headers && headers.size() > 0) {
                for (String k : headers.keySet()) {
                    headerText.append(k).append(":").append(headers.get(k)).append(";");
                    connection.setRequestProperty(k, headers.get(k));
                }
            }

            // Every request property must be set before this, since they cannot be changed once
            // connected.
            connection.connect();

            Logger.log("正在执行请求：" + url +"，请求Header为：" + headerText.toString() + "，请求Body为：" + postBody);

            // Every method except GET writes postBody, which may be empty; the writer uses the
            // platform default charset, UTF-8 on Android.
            if(!"get".equalsIgnoreCase(requestMethod)){
                OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream());
                streamWriter.write(postBody);
                streamWriter.flush();
                streamWriter.close();
            }

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long endTime = System.currentTimeMillis();
                long cost = endTime - startTime;
                Logger.log("请求地址：" + url + "\n 耗时：" + cost + "毫秒");
                // getHeaderField returns only the last Set-Cookie value when several are sent.
                String cookie = connection.getHeaderField("Set-Cookie");
                Logger.log("cookie:" + cookie);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                HttpClientResponse response = new HttpClientResponse();
                // Joins lines with "\n", so "a\r\nb\n" reads as "a\nb" and a trailing newline is
                // dropped; an empty body leaves body null.
                String body = reader.readLine(), line;
                while (body != null && (line = reader.readLine()) != null)
                    body = body + "\n" + line;
                response.setBody(body);
                response.setCookie(cookie);

                return response;
            } else {
                // A 302 is followed with a fresh GET to the Location header, without the original
                // headers, body, Host or content type; the redirected call does its own network
                // check and error handling.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String redirectUrl = connection.getHeaderField("Location");

                    return send(network, redirectUrl, "get", null, null, null);
                }
                else
                    throw ErrorFactory.NETWORK_ERROR.create("网络请求失败，状态码：" + connection.getResponseCode() + "，原因：" + connection.getResponseMessage());
            }
        } catch( Throwable e ) {
            // Every exception, including the status-code error thrown above, ends here and leaves
            // as a new error from ErrorFactory.
            String message = null;

            Logger.log(e.getMessage());
            e.printStackTrace();

            // An UnknownHostException whose message names one particular host gets its own
            // HOST_UNRESOLVED error; other lookup failures fall through to NETWORK_ERROR.
            if(e instanceof UnknownHostException && e.getMessage() != null && e.getMessage().contains("opencloud.wostore.cn")) {
                throw ErrorFactory.HOST_UNRESOLVED.create(e.getMessage());
            }

            // A RequestException keeps its own message; anything else, or an empty message, gets
            // the generic failure text.
            if( e instanceof RequestException)
                message = ((RequestException) e).getErrorMessage();

            throw ErrorFactory.NETWORK_ERROR.create(TextUtils.isEmpty(message) ? "网络请求失败，原因：请求发生异常" : message);
        } finally {
            // Also runs on every return, after the body has already been read into a string; for a
            // redirect, this outer connection closes after the redirected call returns.
            if( connection != null)
                connection.disconnect();
        }
    }
}
