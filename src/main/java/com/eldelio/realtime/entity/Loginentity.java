/*
 * Holds a code, a message and an info object whose single value is userToken. Info stays null when
 * unfilled, so check it before reading the token.
 */
package com.eldelio.realtime.entity;

public class Loginentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String userToken;

        public String getUserToken() {
            return userToken;
        }
    }
}
