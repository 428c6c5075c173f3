/*
 * Holds one uid string, read through its getter.
 */
package com.eldelio.realtime.entity;

public class Uidentity {
    private String uid;

    public String getUid() {
        return uid;
    }
}
