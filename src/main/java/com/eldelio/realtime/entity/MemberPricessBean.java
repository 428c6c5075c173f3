/*
 * Holds a code and a list of goods offers: id, name, pay type, current and earlier price, days,
 * description and quanZhong. Every value, prices and day counts included, is a string.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class MemberPricessBean {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String goodsName;
        private String payType;
        /**
         * Prices are text, so parse them before comparing or computing. String order puts "10"
         * before "9", so comparing the raw strings sorts prices wrongly.
         */
        private String price;
        private String yuanPrice;
        private String huiyuanDays;
        private String description;
        private String quanZhong;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPayType() {
            return payType;
        }

        public String getPrice() {
            return price;
        }

        public String getYuanPrice() {
            return yuanPrice;
        }

        public String getHuiyuanDays() {
            return huiyuanDays;
        }

        public String getDescription() {
            return description;
        }

        public String getQuanZhong() {
            return quanZhong;
        }
    }
}
