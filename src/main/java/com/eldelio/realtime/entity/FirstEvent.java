/*
 * Carries one message that only the constructor sets and no method changes afterwards; a null
 * message reads back as null.
 */
package com.eldelio.realtime.entity;

public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\'' +
                '}';
    }
}
