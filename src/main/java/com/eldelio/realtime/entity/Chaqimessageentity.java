/*
 * Holds a list of message items, each with message text, an avatar address and a phone number.
 * Unlike most responses here, it has no code field.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Chaqimessageentity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String message;
        private String headTmg;
        private String phone;

        public String getMessage() {
            return message;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getPhone() {
            return phone;
        }
    }
}
