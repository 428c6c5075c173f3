/*
 * Holds a code and one status object with an avatar, life status, sport status and count,
 * dianliang, and an isShowLife flag. Counts are strings, but isShowLife is an int here, unlike the
 * string in FriendStatusentity.
 */
package com.eldelio.realtime.entity;

public class MyStatusentity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headTmg;
        private String lifestatus;
        private String sportstatus;
        private String sportnum;
        private String dianliang;
        /**
         * Reads 0 when never filled.
         */
        private int isShowLife;

        public String getHeadTmg() {
            return headTmg;
        }

        public String getLifestatus() {
            return lifestatus;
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

        public int getIsShowLife() {
            return isShowLife;
        }
    }
}
