// Stands in for AMap's (Gaode) com.amap.api.location.AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {
    // The stand-in always uses every enabled provider of the device (GPS and network): high accuracy.
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private boolean onceLocation;
    private boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    // A single location always takes the newest fix the device has.
    public void setOnceLocationLatest(boolean latest) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
