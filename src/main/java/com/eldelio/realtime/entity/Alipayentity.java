/*
 * Holds a result code and an order string, exposed only through getters.
 */
package com.eldelio.realtime.entity;

public class Alipayentity {
    private int code;
    private String orderString;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }
}
