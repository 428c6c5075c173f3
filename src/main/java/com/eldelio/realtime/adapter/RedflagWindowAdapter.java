/*
 * Supplies the AMap info window for a red-flag marker. Each getInfoWindow call inflates the
 * red-flag layout and loads the avatar given to the constructor into its image through Glide,
 * without reading the marker.
 */
package com.eldelio.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;

/**
 * 红旗图标
 *
 */
public class RedflagWindowAdapter implements AMap.InfoWindowAdapter {

    private ImageView haardimage, lifestatusimage, speedimage;
    private TextView speedtext, batterytext, looklocation;
    private Context context;
    private String heardurl;

    public RedflagWindowAdapter(Context context, String heardurl) {
        this.context = context;
        this.heardurl = heardurl;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.info_redflagwindow, null, false);
        // The view is reassigned on every call and ends up holding the newest window's image.
        haardimage = view.findViewById(R.id.haardimage);
        Glide.with(context).load(heardurl).into(haardimage);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null, since the full window comes from getInfoWindow.
        return null;
    }
}
