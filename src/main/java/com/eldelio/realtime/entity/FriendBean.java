/*
 * Response with a code and a list of friend records: uid, nickname, avatar, time, phone, place
 * name and two int flags. A record can be built empty, or with the six text fields through the
 * second constructor.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class FriendBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String beinvitedUid;
        private String nickname;
        private String headUrl;
        private String time;
        private String beinvitedPhone;
        private String placeName;
        /**
         * These int flags read 0 whenever they were never set.
         */
        private int isdueTime;
        private int display;

        public DataBean() {
        }

        /**
         * Sets only the six strings, so isdueTime and display stay 0. For example, new
         * DataBean(uid, name, url, time, phone, place).getDisplay() returns 0.
         */
        public DataBean(String beinvitedUid, String nickname, String headUrl, String time, String beinvitedPhone, String placeName) {
            this.beinvitedUid = beinvitedUid;
            this.nickname = nickname;
            this.headUrl = headUrl;
            this.time = time;
            this.beinvitedPhone = beinvitedPhone;
            this.placeName = placeName;
        }

        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTime() {
            return time;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public String getPlaceName() {
            return placeName;
        }

        public int getIsdueTime() {
            return isdueTime;
        }

        public int getDisplay() {
            return display;
        }
    }
}
