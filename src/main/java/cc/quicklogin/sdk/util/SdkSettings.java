/*
 * Keeps server-issued configuration in one private SharedPreferences file for the whole process.
 * getInstance creates a single instance lazily under the class lock. Package code stores strings
 * through put, and the getters read them back, returning an empty string when nothing is stored.
 * Every write uses apply, so the value is visible in memory at once and reaches disk
 * asynchronously.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 服务端下发的配置及其状态
 *
 */
public class SdkSettings {
    /**
     * Keys shared by put and the getters; a value written under one of them is returned by the
     * matching getter.
     */
    static final String MOBILE_CONFIG = "mobile_config";
    static final String TELECOM_CONFIG = "telecom_config";
    static final String PHONE_ID = "phone_id";
    static final String CONFIG_VERSION = "config_version";

    private static SdkSettings instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SdkSettings(Context context) {
        // The application context is kept so that the static instance never holds an Activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("quicklogin_settings", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public synchronized static SdkSettings getInstance(Context context) {
        if(instance == null) {
            instance = new SdkSettings(context);
        }

        return instance;
    }

    public void setConfigExpired(boolean expired) {
        preferences.edit().putBoolean("config_expired", expired).apply();
    }

    public void updateConfigTime() {
        preferences.edit().putLong("config_time", System.currentTimeMillis()).apply();
    }

    public String getMobileConfig() {
        return preferences.getString(MOBILE_CONFIG, "");
    }

    public String getTelecomConfig() {
        return preferences.getString(TELECOM_CONFIG, "");
    }

    public String getPhoneId() {
        return preferences.getString(PHONE_ID, "");
    }

    public String getConfigVersion() {
        return preferences.getString(CONFIG_VERSION, "");
    }

    /**
     * 联通取号参数的配置文件
     */
    public String getConfigFilePath() {
        // Only builds a path inside the app's private files directory; the file is not created or
        // checked here.
        return new File(context.getFilesDir(), "quicklogin_config.json").getPath();
    }

    void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
