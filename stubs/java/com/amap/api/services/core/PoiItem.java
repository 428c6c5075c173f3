// Stands in for AMap's (Gaode) com.amap.api.services.core.PoiItem: a place found by the PoiSearch stand-in.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String adName;
    private final String cityName;
    private final String provinceName;
    private final String tel;

    /**
     * AMap's PoiItem is built from an id, a point, a title and a snippet; this one takes the
     * fields it returns instead.
     */
    public PoiItem(LatLonPoint latLonPoint, String title, String adName, String cityName, String provinceName, String tel) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.adName = adName;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.tel = tel;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getTel() {
        return tel;
    }
}
