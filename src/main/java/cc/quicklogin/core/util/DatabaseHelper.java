/*
 * Process-wide string store in a private SharedPreferences file for the device id, security key,
 * auth value and OAID. getInstance creates the single instance on its first call, and every later
 * call returns it whatever context it is given. Setters write through put. getOaid starts at most
 * one asynchronous OAID lookup per process and stores the result for later reads.
 */
package cc.quicklogin.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.quicklogin.oaid.client.OaidCallback;
import cc.quicklogin.oaid.client.OaidManager;

/**
 * SDK 本地存储：设备标识、通信密钥、授权信息和 OAID
 *
 */
public class DatabaseHelper {
    private static DatabaseHelper instance;

    private final Context context;
    private final SharedPreferences preferences;
    private boolean oaidRequested;

    private DatabaseHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an activity that
        // was passed in.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("quicklogin_db", Context.MODE_PRIVATE);
    }

    public synchronized static DatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    public String getDeviceId() {
        return preferences.getString("device_id", null);
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public String getMacHash() {
        return preferences.getString("mac_hash", null);
    }

    public String getSecurityKey() {
        return preferences.getString("security_key", null);
    }

    public void setSecurityKey(String securityKey) {
        put("security_key", securityKey);
    }

    public String getAuth() {
        return preferences.getString("auth", null);
    }

    public void setAuth(String auth) {
        put("auth", auth);
    }

    /**
     * 还没有 OAID 时开始异步获取一次，取到后存下供下次使用
     */
    public String getOaid() {
        String oaid = preferences.getString("oaid", null);
        // The first call with nothing stored returns null and starts the lookup; oaidRequested
        // stays true afterwards, so a lookup that yields nothing is not retried until the process
        // restarts.
        if(oaid == null && !oaidRequested) {
            oaidRequested = true;
            OaidManager.getInstance().getOaid(context, new OaidCallback() {
                @Override
                public void onResult(String result) {
                    put("oaid", result);
                }
            });
        }
        return oaid;
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after a setter sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
