/*
 * Models a list of personal price plans together with two payment-status flags. Each class can
 * only be built through its declared all-field constructor, because declaring one removes Java's
 * default no-argument constructor. The outer flags and the per-plan flags are separate fields:
 * setting one never updates the other. Prices, original prices and day counts are held as Strings,
 * so any arithmetic on them needs parsing first.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class MemberPricesBean {
    private List<PersonalvipBean> personalvip;
    private boolean  zfbStatus;
    private boolean wxStatus;

    public boolean isZfbStatus() {
        return zfbStatus;
    }

    public void setZfbStatus(boolean zfbStatus) {
        this.zfbStatus = zfbStatus;
    }

    public boolean isWxStatus() {
        return wxStatus;
    }

    public void setWxStatus(boolean wxStatus) {
        this.wxStatus = wxStatus;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list are visible
     * through getPersonalvip.
     */
    public MemberPricesBean(boolean zfbStatus, boolean wxStatus, List<PersonalvipBean> personalvip) {
        this.zfbStatus = zfbStatus;
        this.wxStatus = wxStatus;
        this.personalvip = personalvip;
    }

    @Override
    public String toString() {
        // The text covers the two flags and the plan list, with each plan rendered by
        // PersonalvipBean.toString.
        return "InfoBean{" +
                "zfbStatus=" + zfbStatus +
                ", wxStatus=" + wxStatus +
                ", personalvip=" + personalvip +
                '}';
    }


    public List<PersonalvipBean> getPersonalvip() {
        return personalvip;
    }

    public void setPersonalvip(List<PersonalvipBean> personalvip) {
        this.personalvip = personalvip;
    }


    public static class PersonalvipBean {

        /**
         * id, price and the other text fields accept null or empty strings with no checks.
         */
        private String id;
        private String price;
        private String wxprice;
        private String originalPrice;
        private String day;
        /**
         * usableNum and vtype are not constructor parameters, so after construction they stay 0
         * until setUsableNum or setVtype is called.
         */
        private int usableNum;
        private String mean;
        private int  vtype;
        private String  daytitle;
        private String  description;

        private boolean zfbStatus;
        private boolean wxStatus;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public void setZfbStatus(boolean zfbStatus) {
            this.zfbStatus = zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public void setWxStatus(boolean wxStatus) {
            this.wxStatus = wxStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDaytitle() {
            return daytitle;
        }

        public void setDaytitle(String daytitle) {
            this.daytitle = daytitle;
        }

        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWxprice() {
            return wxprice;
        }

        public void setWxprice(String wxprice) {
            this.wxprice = wxprice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getDay() {
            return day;
        }

        public String getMean() {
            return mean;
        }

        public void setMean(String mean) {
            this.mean = mean;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Takes ten arguments in a fixed order, with the two booleans first; since the other eight
         * are Strings, swapping two of those compiles but stores values in the wrong fields.
         */
        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, String id, String price, String wxprice, String originalPrice, String day, String mean,String daytitle,String description) {
            // Calls Object's constructor explicitly, which Java would do anyway.
            super();
            this.id = id;
            this.price = price;
            this.wxprice = wxprice;
            this.originalPrice = originalPrice;
            this.day = day;
            this.daytitle=daytitle;
            this.mean = mean;
            this.zfbStatus=zfbStatus;
            this.wxStatus=wxStatus;
            this.description=description;
        }

        public int getUsableNum() {
            return usableNum;
        }

        public void setUsableNum(int usableNum) {
            this.usableNum = usableNum;
        }


        @Override
        public String toString() {
            // The text omits id, zfbStatus and wxStatus; for example, price 9.9 and day 30 with
            // the other strings null print as PersonalvipBean{price=9.9, wxprice=null,
            // originalPrice=null, day=30, usableNum=0, mean='null', vtype=0, daytitle=null,
            // description=null}.
            return "PersonalvipBean{" +
                    "price=" + price +
                    ", wxprice=" + wxprice +
                    ", originalPrice=" + originalPrice +
                    ", day=" + day +
                    ", usableNum=" + usableNum +
                    ", mean='" + mean + '\'' +
                    ", vtype=" + vtype +
                    ", daytitle=" + daytitle +
                    ", description=" + description +
                    '}';
        }


    }
}
