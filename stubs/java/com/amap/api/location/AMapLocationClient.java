// Stands in for AMap's (Gaode) com.amap.api.location.AMapLocationClient, which needs Gaode's servers.
// The fix comes from Android's LocationManager (the device's GPS and network providers; under Robolectric a
// test sets it) and the address from Android's Geocoder. It is reported on the main thread, once (the newest
// last-known fix, else the first new one) or at every fix, as the option says. With no fix the listener gets
// AMap's error codes: 12 without location permission, 13 when no provider is enabled or no fix comes in time.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final long INTERVAL_MS = 2000;
    private static final long ONCE_TIMEOUT_MS = 30000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::located;
    private final Runnable timeout = () -> failed(ERROR_NO_FIX, "no location fix came in time");
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean requesting;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            failed(ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        try {
            List<String> enabled = new ArrayList<>();
            Location newest = null;
            for (String provider : PROVIDERS) {
                if (!manager.isProviderEnabled(provider)) continue;
                enabled.add(provider);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            }
            if (newest != null) located(newest);
            if (newest != null && option.isOnceLocation()) return;
            if (enabled.isEmpty()) {
                failed(ERROR_NO_FIX, "no location provider is enabled");
                return;
            }
            requesting = true;
            for (String provider : enabled) {
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, updates, Looper.getMainLooper());
            }
            if (option.isOnceLocation()) handler.postDelayed(timeout, ONCE_TIMEOUT_MS);
        } catch (SecurityException e) {
            failed(ERROR_NO_PERMISSION, "no location permission");
        }
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Stops the updates and drops the reports not yet delivered.
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (requesting) manager.removeUpdates(updates);
        requesting = false;
    }

    private void located(Location fix) {
        if (option.isOnceLocation()) stopLocation();
        // Network-provider fixes always get LOCATION_TYPE_WIFI in this stub; AMap's client also
        // reports LOCATION_TYPE_CELL for cell-tower fixes.
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI;
        report(new AMapLocation(fix, type, option.isNeedAddress() ? address(fix) : ""));
    }

    private void failed(int code, String info) {
        stopLocation();
        report(new AMapLocation(code, info));
    }

    // The Geocoder's address lines for the fix, or "" when it knows none.
    private String address(Location fix) {
        StringBuilder address = new StringBuilder();
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) address.append(a.getAddressLine(i));
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder service or network: no address
        }
        return address.toString();
    }

    private void report(final AMapLocation location) {
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(location);
        });
    }
}
