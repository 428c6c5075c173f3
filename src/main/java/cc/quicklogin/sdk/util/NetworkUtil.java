/*
 * Answers network questions from the SIM operator code and the active ConnectivityManager network.
 * getCarrier maps the SIM's MCC+MNC string to a Carrier. The three connection checks share
 * activeNetwork, which gives null when there is no service or no active network, and each of them
 * treats that as not connected.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态与 SIM 卡运营商
 *
 */
public class NetworkUtil {

    public enum Carrier {
        /**
         * getCode returns the number given in each declaration, not the ordinal, so reordering the
         * constants keeps the codes.
         */
        UNKNOWN(0), MOBILE(1), UNICOM(2), TELECOM(3);

        private final int code;

        Carrier(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 按 SIM 卡运营商代码（MCC+MNC）判断
     */
    public static Carrier getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // Only a null code returns early here; an empty string falls through to default and is
        // also UNKNOWN.
        if (operator == null) {
            return Carrier.UNKNOWN;
        }
        // For example 46001 maps to UNICOM, while any code outside the listed set, including every
        // code outside MCC 460, maps to UNKNOWN.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008": case "46013":
                return Carrier.MOBILE;
            case "46001": case "46006": case "46009": case "46010":
                return Carrier.UNICOM;
            case "46003": case "46005": case "46011": case "46012":
                return Carrier.TELECOM;
            default:
                return Carrier.UNKNOWN;
        }
    }

    /**
     * 0 无网络，1 移动数据，2 WiFi
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Any connected type other than WiFi, Ethernet included, counts as "1".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Stricter than isNetworkAvailable: a connected WiFi network gives false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
