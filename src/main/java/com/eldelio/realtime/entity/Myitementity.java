/*
 * Plain holder of a name plus int image and type values, readable only through getters.
 */
package com.eldelio.realtime.entity;

public class Myitementity {
    private String name;
    private int image;
    private int type;

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
