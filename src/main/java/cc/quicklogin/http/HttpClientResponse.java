/*
 * Holds the result of a successful request: the body text, which is null for an empty body, and
 * the single Set-Cookie value, null when none was sent.
 */
package cc.quicklogin.http;

public class HttpClientResponse {
    String body;
    String cookie;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public String toString() {
        return "HttpClientResponse{" +
                "body='" + body + '\'' +
                ", cookie='" + cookie + '\'' +
                '}';
    }
}
