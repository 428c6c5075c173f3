/*
 * Response with a code and a list of friends with their latest place. Each record carries identity
 * fields, a time, an online value kept as a string, and a nested PlaceInfoBean with coordinates
 * and a place name.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Friendlocationentity {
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
        private String beinvitedPhone;
        private String headUrl;
        private String time;
        private String isOnline;
        /**
         * Stays null unless filled, so check it before reading the coordinates.
         */
        private PlaceInfoBean placeInfo;

        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTime() {
            return time;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public PlaceInfoBean getPlaceInfo() {
            return placeInfo;
        }

        public static class PlaceInfoBean {
            /**
             * Coordinates are strings and need parsing before numeric use.
             */
            private String latitude;
            private String longitude;
            private String placeName;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getPlaceName() {
                return placeName;
            }
        }
    }
}
