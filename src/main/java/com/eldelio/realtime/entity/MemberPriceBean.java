/*
 * Models a response with an int code, a message and an InfoBean that holds two lists of price
 * plans, personal and family. No class here declares a constructor, so each has a public
 * no-argument one and starts with 0, 0.0 or null values that only its setters change. Each class's
 * toString builds its text from its own fields, and the outer one pulls in the nested text through
 * info and the lists, so printing the top object shows the whole tree.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class MemberPriceBean {
    private int code;
    private String msg;
    private InfoBean info;

    /**
     * With nothing set this yields MemberPriceBean{code=0, msg='null', info=null}; string
     * concatenation turns a null msg or info into the word null rather than throwing.
     */
    @Override
    public String toString() {
        return "MemberPriceBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested class, so an InfoBean can be created without an enclosing MemberPriceBean
     * instance.
     */
    public static class InfoBean {
        private List<PersonalvipBean> personalvip;
        private List<FamilyvipBean> familyvip;


        /**
         * List.toString prints each element through its own toString inside brackets, e.g.
         * personalvip=[PersonalvipBean{...}], and a null list prints as null.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "personalvip=" + personalvip +
                    ", familyvip=" + familyvip +
                    '}';
        }

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public void setPersonalvip(List<PersonalvipBean> personalvip) {
            this.personalvip = personalvip;
        }

        public List<FamilyvipBean> getFamilyvip() {
            return familyvip;
        }

        public void setFamilyvip(List<FamilyvipBean> familyvip) {
            this.familyvip = familyvip;
        }

        /**
         * Holds the same five fields as PersonalvipBean; the two classes share no code, so a
         * change to one must be repeated in the other by hand.
         */
        public static class FamilyvipBean {
            /**
             * price and wxprice are doubles while originalPrice is an int, so a fractional
             * original price cannot be stored here.
             */
            private double price;
            private double wxprice;
            private int originalPrice;
            private int day;
            private int usableNum;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            @Override
            public String toString() {
                // Doubles print with a decimal point, so an unset price shows as price=0.0 while
                // an unset day shows as day=0.
                return "FamilyvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
            }

            public double getWxprice() {
                return wxprice;
            }

            public void setWxprice(double wxprice) {
                this.wxprice = wxprice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }
        }

        /**
         * Its toString differs from FamilyvipBean's only in the class label it prints.
         */
        public static class PersonalvipBean {
            private double price;
            private double wxprice;
            private int originalPrice;
            private int day;
            private int usableNum;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            @Override
            public String toString() {
                return "PersonalvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
            }

            public double getWxprice() {
                return wxprice;
            }

            public void setWxprice(double wxprice) {
                this.wxprice = wxprice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }
        }
    }
}
