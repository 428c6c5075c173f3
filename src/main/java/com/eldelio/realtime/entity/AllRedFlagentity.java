/*
 * Response holding a code and a list of marked places, each with coordinates, title, address and
 * an avatar address. The fields have no setters, so they are filled from outside or keep their
 * defaults.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class AllRedFlagentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Coordinates are strings, and callers must parse them before numeric use.
         */
        private String latitude;
        private String longitude;
        private String title;
        private String address;
        private String headTmg;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getHeadTmg() {
            return headTmg;
        }
    }
}
