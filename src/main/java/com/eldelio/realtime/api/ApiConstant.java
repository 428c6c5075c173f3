/*
 * Supplies the server base URL, overridable through the realtime.server system property.
 */
package com.eldelio.realtime.api;

public class ApiConstant {
    public static final String BASE_SERVER_URL = System.getProperty("realtime.server", "https://api.realtime.example/");

}
