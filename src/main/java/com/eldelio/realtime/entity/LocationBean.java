/*
 * Response with a code, a message and a list of location points. Each point has string
 * coordinates, an add time, a place name and a phone. AddressAdapter shows addTime and placeName
 * for each point.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class LocationBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Strings, not numbers; parse them before doing any arithmetic.
         */
        private String latitude;
        private String longitude;
        private String addTime;
        private String placeName;
        private String phone;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getPhone() {
            return phone;
        }
    }
}
