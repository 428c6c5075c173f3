/*
 * Holds a code and an info object whose only value is wxcodeUrl. Info stays null when unfilled, so
 * check it before reading.
 */
package com.eldelio.realtime.entity;

public class Contactentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String wxcodeUrl;

        public String getWxcodeUrl() {
            return wxcodeUrl;
        }
    }
}
