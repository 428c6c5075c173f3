/*
 * Holds a code and a list of status records, one per friend, keyed by uid. Every status value,
 * counts included, is a string, so numeric use needs parsing. MyStatusentity keeps isShowLife as
 * an int instead.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class FriendStatusentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String isShowLife;
        private String sportstatus;
        private String sportnum;
        private String dianliang;

        public String getUid() {
            return uid;
        }

        public String getIsShowLife() {
            return isShowLife;
        }

        public String getSportstatus() {
            return sportstatus;
        }

        public String getSportnum() {
            return sportnum;
        }

        public String getDianliang() {
            return dianliang;
        }
    }
}
