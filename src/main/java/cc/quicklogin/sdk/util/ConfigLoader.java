/*
 * Stores and reads the server configuration. saveConfig splits one JSON reply into string entries
 * in SdkSettings, the auth value in DatabaseHelper and the operators object, written as a one-line
 * file. load reads that file back as an SdkConfig, and parseOperatorConfig turns a stored carrier
 * entry into an OperatorConfig.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.core.util.DatabaseHelper;
import cc.quicklogin.sdk.config.SdkConfig;
import cc.quicklogin.sdk.model.OperatorConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的配置（body），形如：
 * {"config_version":"…","phone_id":"…","auth":"…",
 *  "mobile":{"app_id","app_secret","sign_key1","sign_key2"},
 *  "telecom":{"app_id","app_secret"},
 *  "operators":{"3":{"client_type","version","client_id","format","callback","business_type","private_key"}}}
 * 移动、电信参数存入 SdkSettings，按序号的运营商参数（联通为 3）存入配置文件
 */
public class ConfigLoader {

    public static void saveConfig(Context context, String body, DatabaseHelper storage) throws JSONException, IOException {
        JSONObject config = new JSONObject(body);
        SdkSettings settings = SdkSettings.getInstance(context);
        // optString on a nested object returns its JSON text, so the mobile and telecom entries
        // are stored as strings that parseOperatorConfig can parse later; a missing key stores an
        // empty string.
        settings.put(SdkSettings.MOBILE_CONFIG, config.optString("mobile"));
        settings.put(SdkSettings.TELECOM_CONFIG, config.optString("telecom"));
        settings.put(SdkSettings.PHONE_ID, config.optString("phone_id"));
        settings.put(SdkSettings.CONFIG_VERSION, config.optString("config_version"));
        // Only an auth key that is present overwrites the stored value; a reply without one keeps
        // the previous value.
        if (config.has("auth")) {
            storage.setAuth(config.optString("auth"));
        }
        // The SdkSettings entries are written before this file, so an IOException here leaves them
        // already updated.
        try (FileWriter writer = new FileWriter(settings.getConfigFilePath())) {
            // JSONObject text has no line breaks, which is what lets load read the whole object
            // with one readLine; with no operators key the file becomes empty.
            writer.write(config.optString("operators"));
        }
    }

    /**
     * 读取配置文件，没有或无法解析时返回 null
     */
    public static SdkConfig load(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // An empty file makes readLine return null and the JSONObject constructor throw, and
            // that failure ends in null just as a missing or unreadable file does.
            return new SdkConfig(new JSONObject(reader.readLine()));
        } catch (Exception e) {
            return null;
        }
    }

    public static OperatorConfig parseOperatorConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(json);
            // Absent fields become empty strings instead of failing the parse.
            return new OperatorConfig(config.optString("app_id"), config.optString("app_secret"),
                    config.optString("sign_key1"), config.optString("sign_key2"));
        } catch (JSONException e) {
            return null;
        }
    }
}
