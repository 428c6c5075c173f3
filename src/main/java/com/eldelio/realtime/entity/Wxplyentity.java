/*
 * Holds a message and an info object with an errorMsg and a nested responseData.app_response. That
 * innermost object carries appid, partnerid, prepayid, noncestr, timestamp and sign as strings.
 * Reaching them takes getInfo().getResponseData().getApp_response(), and any level along that
 * chain can be null when unfilled.
 */
package com.eldelio.realtime.entity;

public class Wxplyentity {
    private String msg;
    private InfoBean info;

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String errorMsg;
        private ResponseDataBean responseData;

        public String getErrorMsg() {
            return errorMsg;
        }

        public ResponseDataBean getResponseData() {
            return responseData;
        }

        public static class ResponseDataBean {
            private AppResponseBean app_response;

            public AppResponseBean getApp_response() {
                return app_response;
            }

            /**
             * All six values are strings, timestamp included, so convert any of them before
             * numeric use.
             */
            public static class AppResponseBean {
                private String appid;
                private String partnerid;
                private String prepayid;
                private String noncestr;
                private String timestamp;
                private String sign;

                public String getAppid() {
                    return appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getSign() {
                    return sign;
                }
            }
        }
    }
}
