// Stands in for AMap's (Gaode) com.amap.api.location.AMapLocation: a device fix with its address, or an
// AMap error code (0 is success) with its message.
package com.amap.api.location;

import android.location.Location;

/**
 * Carries either a device fix with its location type and address, or an error code and message
 * with an empty address.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int LOCATION_TYPE_CELL = 6;

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;
    private final String address;

    AMapLocation(Location fix, int locationType, String address) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationType = locationType;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }
}
