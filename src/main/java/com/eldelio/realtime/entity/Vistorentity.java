/*
 * Holds a code and a list of visitor records, each with a nickname, an avatar address and a time.
 * DialogAdapter shows all three fields in each row.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Vistorentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String headTmg;
        private String time;

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getTime() {
            return time;
        }
    }
}
