/*
 * Bare result holder with a numeric code and a message text.
 */
package com.eldelio.realtime.entity;

public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
