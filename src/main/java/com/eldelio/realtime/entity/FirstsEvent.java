/*
 * Carries one message set only by the constructor, with no setter, so getMsg always returns that
 * constructor argument.
 */
package com.eldelio.realtime.entity;

public class FirstsEvent {
    private String mMsg;

    public FirstsEvent(String msg) {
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
