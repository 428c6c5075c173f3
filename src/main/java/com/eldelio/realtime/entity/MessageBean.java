/*
 * Holds a code and a list of messages, each with an id, state, content, avatar and phone. A
 * message can be built empty or through the four-argument constructor.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class MessageBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String messageid;
        private String state;
        private String content;
        private String headTmg;
        private String beinvitedPhone;

        public DataBean() {
        }

        /**
         * Leaves messageid null, so a message built here has no id until one is filled in.
         */
        public DataBean(String state, String content, String headTmg, String beinvitedPhone) {
            this.state = state;
            this.content = content;
            this.headTmg = headTmg;
            this.beinvitedPhone = beinvitedPhone;
        }

        public String getMessageid() {
            return messageid;
        }

        public String getState() {
            return state;
        }

        public String getContent() {
            return content;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }
    }
}
