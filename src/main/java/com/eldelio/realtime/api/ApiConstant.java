package com.eldelio.realtime.api;

public class ApiConstant {
    public static final String BASE_SERVER_URL = "https://api.realtime.example/";

}
