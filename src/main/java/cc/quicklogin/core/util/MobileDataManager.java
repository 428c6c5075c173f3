/*
 * Reads device and app details for the SDK: signing certificate hash, timezone, form factor,
 * screen size, telephony identifiers, Android ID, app version, WLAN MAC, serial and mobile-data
 * state. A single instance built from the application context serves every caller. Most readers
 * catch failures, such as a missing permission or an API absent on the running release, and return
 * null or an empty string in place of a value. getAndroidId, getTimezone, getDeviceType and the
 * screen readers have no such catch.
 */
package cc.quicklogin.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.TimeZone;

/**
 * 设备与应用信息
 *
 */
public class MobileDataManager {
    private static MobileDataManager instance;

    private final Context context;

    private MobileDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized static MobileDataManager getInstance(Context context) {
        if(instance == null) {
            instance = new MobileDataManager(context);
        }

        return instance;
    }

    /**
     * 应用签名证书的 MD5
     */
    public String getSignature() {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; a package with no signatures fails on the index
            // and, like any other error, yields an empty string.
            return HashUtils.md5(signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getDeviceType() {
        // The masked size class counts as a tablet at SCREENLAYOUT_SIZE_LARGE or above, so large
        // and xlarge screens give "pad" and small, normal or undefined screens give "phone".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getImei() {
        try {
            // From Android O on getImei is called, and before that getDeviceId; a
            // SecurityException when phone-state permission is missing, or a null
            // TelephonyManager, ends in the catch and returns null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony().getImei() : telephony().getDeviceId();
        } catch (Throwable t) {
            return null;
        }
    }

    public String getDeviceId() {
        try {
            // Unlike getImei, this calls getDeviceId on every release.
            return telephony().getDeviceId();
        } catch (Throwable t) {
            return null;
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * WLAN 网卡 MAC（十六进制，无分隔符）
     */
    public String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            // Six hardware bytes become 12 hex chars with no separators, so bytes 0x0a to 0x0f
            // give "0a0b0c0d0e0f"; with no wlan0 interface or no readable address the result is
            // null.
            return address == null ? null : HashUtils.toHex(address);
        } catch (Throwable t) {
            return null;
        }
    }

    public String getSerial() {
        try {
            // From Android O on, Build.getSerial throws when the app lacks the permission it
            // needs, and the catch turns that into null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 移动数据开关，null 表示无法判断
     */
    public Boolean isMobileDataEnabled() {
        try {
            // isDataEnabled is called only from Android O on; earlier releases get null, which
            // means unknown, not off.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Boolean.valueOf(telephony().isDataEnabled()) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
