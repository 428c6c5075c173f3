/*
 * Holds a code and a list of items with only a title and an address, the same two fields found in
 * AllRedFlagentity records.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class MyRedFlagentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String address;

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }
    }
}
