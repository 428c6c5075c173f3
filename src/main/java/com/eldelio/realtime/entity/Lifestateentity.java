/*
 * Holds a code and a list of items, each pairing a life_name with an img_url, both strings read
 * through getters.
 */
package com.eldelio.realtime.entity;

import java.util.List;

public class Lifestateentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String life_name;
        private String img_url;

        public String getLife_name() {
            return life_name;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
