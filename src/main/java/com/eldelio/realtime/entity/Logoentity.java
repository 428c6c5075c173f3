/*
 * Holds a list of items, each with a canUse boolean, an img_url and a friendCount. When unfilled,
 * canUse reads false and friendCount reads 0.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Logoentity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private boolean canUse;
        private String img_url;
        private int friendCount;

        public boolean isCanUse() {
            return canUse;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getFriendCount() {
            return friendCount;
        }
    }
}
