/*
 * Wraps a single String, parm, which stays null until setParm stores a value.
 */
package com.eldelio.realtime.entity;

public class Desentity {
    private String  parm;

    public String getParm() {
        return parm;
    }

    public void setParm(String parm) {
        this.parm = parm;
    }
}
