/*
 * Declares only a nested InfoBean that holds one word string.
 */
package com.eldelio.realtime.entity;

public class Hotwordentity {

    public static class InfoBean {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
