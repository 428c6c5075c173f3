/*
 * Holds a code and a data object with two image lists, huiyuan and putpong, whose items each carry
 * only img_url. HeardptAdapter shows the putpong items.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Heardurlentity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HuiyuanBean> huiyuan;
        private List<PutpongBean> putpong;

        public List<HuiyuanBean> getHuiyuan() {
            return huiyuan;
        }

        public List<PutpongBean> getPutpong() {
            return putpong;
        }

        public static class HuiyuanBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }
        }

        /**
         * Same shape as HuiyuanBean but a separate type, so one list's items cannot be put into
         * the other.
         */
        public static class PutpongBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
