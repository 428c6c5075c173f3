/*
 * Builds the custom AMap info window that shows a person's status. The window has an avatar and a
 * life-status image loaded through Glide, a sport-level icon picked from the sport status code, a
 * sport amount text and a battery text. All content comes from the constructor values, not from
 * the marker, so every marker using one instance shows the same window. getInfoWindow inflates a
 * fresh view on each call, fills it, wires two click listeners and returns it.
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

public class MyInfoWindowAdapter implements AMap.InfoWindowAdapter {

    /**
     * These are reassigned on every getInfoWindow call, so they point at the views of the most
     * recently inflated window.
     */
    private ImageView haardimage, lifestatusimage, speedimage;
    private TextView speedtext, batterytext, looklocation;
    private Context context;
    boolean isline;
    private String heardurl;
    /**
     * This is loaded by Glide as an image source, in the same way as heardurl.
     */
    private String lifestatus;
    /**
     * Sport level code, expected to be "1" to "5". getInfoWindow writes "1" back into this field
     * when it is null, so that default stays for later calls.
     */
    private String sportstatus;
    private String sportnum;
    private String quantity;

    public MyInfoWindowAdapter(Context context, boolean isline, String heardurl, String lifestatus, String sportstatus, String sportnum, String quantity) {
        this.context = context;
        this.isline = isline;
        this.heardurl = heardurl;
        this.lifestatus = lifestatus;
        this.sportstatus = sportstatus;
        this.sportnum = sportnum;
        this.quantity = quantity;

    }

    @Override
    public View getInfoWindow(Marker marker) {
        //生命图标
        View view = LayoutInflater.from(context).inflate(R.layout.info_window, null, false);
        haardimage = view.findViewById(R.id.haardimage);
        Glide.with(context).load(heardurl).into(haardimage);
        lifestatusimage = view.findViewById(R.id.lifestatusimage);
        Glide.with(context).load(lifestatus).into(lifestatusimage);
        int status;
        if (sportstatus == null) {
            sportstatus = "1";
        }
        //运动图标
        speedimage = view.findViewById(R.id.speedimage);
        // Maps the code to an index, "1"→0 up to "5"→4, and any other text to -1. For example, "3"
        // gives 2, which shows icon_speed3.
        switch (sportstatus) {
            case "1":
                status = 0;
                break;
            case "2":
                status = 1;
                break;
            case "3":
                status = 2;
                break;
            case "4":
                status = 3;
                break;
            case "5":
                status = 4;
                break;
            default:
                status = -1;
                break;
        }

        // Index 0 takes the else branch and shows icon_speed1, and 1 to 4 pick icon_speed2 to
        // icon_speed5. The unknown index -1 falls to default, which also shows icon_speed5, so "7"
        // looks the same as "5".
        if (status != 0) {
            switch (status) {
                case 1:
                    speedimage.setImageResource(R.drawable.icon_speed2);
                    break;
                case 2:
                    speedimage.setImageResource(R.drawable.icon_speed3);
                    break;
                case 3:
                    speedimage.setImageResource(R.drawable.icon_speed4);
                    break;
                case 4:
                    speedimage.setImageResource(R.drawable.icon_speed5);
                    break;
                default:
                    speedimage.setImageResource(R.drawable.icon_speed5);
                    break;
            }
        } else {
            speedimage.setImageResource(R.drawable.icon_speed1);
        }
        //运动量
        speedtext = view.findViewById(R.id.speedtext);
        // A null amount is replaced by a fixed placeholder text and stored in the field, so it
        // also appears on later windows.
        if (sportnum == null) {
            sportnum = "1.32~6km/h";
        }
        speedtext.setText(sportnum);

        // A null battery value becomes "50", is shown as plain text with no unit, and is likewise
        // kept in the field.
        if (quantity == null) {
            quantity = "50";
        }
        //设备电量
        batterytext = view.findViewById(R.id.batterytext);
        batterytext.setText(quantity);
        //去看位置
        looklocation = view.findViewById(R.id.looklocation);
        // Tapping the look-location label hides it, and tapping the window root below shows it
        // again.
        looklocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                looklocation.setVisibility(View.GONE);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                looklocation.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because the whole window comes from getInfoWindow's view.
        return null;
    }
}
