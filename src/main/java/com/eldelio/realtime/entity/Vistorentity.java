package com.eldelio.realtime.entity;

import java.util.List;

public class Vistorentity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
