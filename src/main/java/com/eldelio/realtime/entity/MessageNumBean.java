/*
 * Holds a code and a data object with a message count, num, plus messageInfo carrying one
 * message's id and content. When unfilled, num reads 0 and messageInfo is null, so check
 * messageInfo before reading it.
 */
package com.eldelio.realtime.entity;

public class MessageNumBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int num;
        private MessageInfoBean messageInfo;

        public int getNum() {
            return num;
        }

        public MessageInfoBean getMessageInfo() {
            return messageInfo;
        }

        public static class MessageInfoBean {
            private String messageid;
            private String content;

            public String getMessageid() {
                return messageid;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
