/*
 * Guesses the phone maker from Build.BRAND, Build.MANUFACTURER and a few system properties, so
 * that OpenIdQuery can pick a service protocol. Each check stands alone and several can be true
 * for one device, so callers set precedence by the order in which they test them. System
 * properties are read by reflection with a default, so a read failure counts as an empty value and
 * the check falls back to the name match.
 */
package cc.quicklogin.oaid.client;

import android.content.Context;
import android.os.Build;

/**
 * 由 Build 的品牌、厂商和系统属性判断手机厂商
 *
 */
final class RomDetector {

    static boolean isVivo() {
        // Matches by name or by a non-empty version property, so a device with a different BRAND
        // still counts when the property is set.
        return is("vivo") || !getSystemProperty("ro.vivo.os.version", "").isEmpty();
    }

    static boolean isOppo() {
        return is("oppo") || !getSystemProperty("ro.build.version.opporom", "").isEmpty();
    }

    static boolean isOnePlus() {
        return is("oneplus");
    }

    static boolean isXiaomi() {
        return is("xiaomi");
    }

    static boolean isRedmi() {
        return is("redmi");
    }

    static boolean isBlackShark() {
        return is("blackshark");
    }

    static boolean isHuawei() {
        return is("huawei");
    }

    static boolean isHonor() {
        return is("honor");
    }

    static boolean isSamsung() {
        return is("samsung");
    }

    static boolean isAsus() {
        return is("asus");
    }

    static boolean isFreeme() {
        // Has no name check; only a non-empty label property counts.
        return !getSystemProperty("ro.build.freeme.label", "").isEmpty();
    }

    static boolean isLenovo() {
        return is("lenovo");
    }

    static boolean isMotorola() {
        return is("motorola");
    }

    static boolean isMeizu() {
        return is("meizu");
    }

    static boolean isNubia() {
        return is("nubia");
    }

    static boolean isCoolpad(Context context) {
        if (is("coolpad")) return true;
        try {
            // A device of another brand still matches when the named package is installed;
            // NameNotFoundException or any other failure gives false.
            return context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isCoosea() {
        // The property is compared to the literal without regard to case, so an empty or missing
        // property never matches.
        return is("coosea") || "PRIZE".equalsIgnoreCase(getSystemProperty("ro.odm.manufacturer", ""));
    }

    static String getSystemProperty(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            // A null result also falls back to defaultValue, so the callers that call isEmpty with
            // a non-null default never see null.
            return value == null ? defaultValue : (String) value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    private static boolean is(String name) {
        // Case-insensitive, and name is the receiver, so a null BRAND or MANUFACTURER fails to
        // match instead of throwing.
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
