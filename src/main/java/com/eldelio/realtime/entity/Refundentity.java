/*
 * Declares only a nested DataBean that pairs an order number with a state name, both strings.
 */
package com.eldelio.realtime.entity;

public class Refundentity {

    public static class DataBean {
        private String orderNumber;
        private String stateName;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
