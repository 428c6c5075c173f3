/*
 * Produces a device ID string and keeps it in three places: the DatabaseHelper store, a hidden
 * file on external storage and the system setting "blid". getDeviceId first asks loadId, which
 * reads those places in that order and copies any hit back into the database. Only when all three
 * are empty does it hash the first usable hardware or system identifier and call saveDeviceId to
 * write the result everywhere. normalizeId and computeCheckDigit decide whether a 14 to 16
 * character digit string with a Luhn-style check digit may serve as the first source.
 */
package cc.quicklogin.sdk.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import cc.quicklogin.core.util.DatabaseHelper;
import cc.quicklogin.core.util.HashUtils;
import cc.quicklogin.core.util.MobileDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 设备唯一标识生成工具类
 * 
 */
public class DeviceIdProvider {

    /**
     * 获取唯一id算法
     * 1.先取已保存的id（数据库、文件、系统设置），如果有则返回；
     * 2.否则依次根据mac、macHash、deviceId、androidId、serial生成id，末位标记来源；
     * 3.保存生成的id并返回；
     */
    public static String getDeviceId(Context context) {
        //优先全局保存的ID
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        //先从数据库中拿
        String dbId = loadId(context);
        // A stored ID wins, so once any store holds a value the same value comes back on every
        // call and nothing is regenerated.
        if(!TextUtils.isEmpty(dbId)) {
            return dbId;
        }
        String id = null;
        //优先生成mac
        String mac = normalizeId(MobileDataManager.getInstance(context).getMac());
        if(mac != null) {
            // Each source is hashed and a digit naming it is appended: 1 MAC, 2 stored MAC hash, 5
            // device ID, 3 Android ID, 4 serial, so the suffixes do not follow the order of the
            // checks.
            id = HashUtils.hash(mac) + "1";
        } else {
            //2 macHash
            String macHash = dbHelper.getMacHash();
            if(!TextUtils.isEmpty(macHash)) {
                id = HashUtils.hash(macHash) + "2";
            } else {
                //3 deviceId
                String deviceId = MobileDataManager.getInstance(context).getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    id = HashUtils.hash(deviceId) + "5";
                } else {
                    //4. androidId
                    String androidId = MobileDataManager.getInstance(context).getAndroidId();
                    if(!TextUtils.isEmpty(androidId)) {
                        id = HashUtils.hash(androidId) + "3";
                    } else {
                        String serial = MobileDataManager.getInstance(context).getSerial();
                        // Last fallback: the serial is hashed without an emptiness check.
                        id = HashUtils.hash(serial) + "4";
                    }
                }
            }
        }
        // The new ID goes to the database, the file and the system setting, so a later loadId
        // still finds it if one store is cleared.
        saveDeviceId(context, id);
        return id;
    }

    /**
     * 校验并补全长度为14到16位的id
     */
    public static String normalizeId(String mac) {
        //null 或者 空
        if(TextUtils.isEmpty(mac)) {
            return null;
        }
        //不在区间 14 到 16 之间，丢弃之
        if(mac.length() < 14 || mac.length() > 16) {
            // Anything shorter than 14 or longer than 16 characters is rejected.
            return null;
        }
        if(mac.length() == 14) {
            // A 14-character value gets its check digit appended, e.g. "12000000000000" becomes
            // "120000000000005".
            return mac + computeCheckDigit(mac);
        }
        if(mac.length() == 15) {
            // A 15-character value is returned unchanged only if its last character equals the
            // check digit of its first 14.
            String temp = mac.substring(0, 14);
            String checkDigit = computeCheckDigit(temp);
            String check = temp + checkDigit;
            if(mac.equals(check)) {
                return mac;
            } else {
                return null;
            }
        }
        if(mac.length() == 16) {
            // For 16 characters only the first 15 are checked; the 16th is not examined and is
            // returned as is.
            String temp = mac.substring(0, 14);
            String checkDigit = computeCheckDigit(temp);
            String check = temp + checkDigit;
            if(mac.substring(0, 15).equals(check)) {
                return mac;
            }
        }
        return null;
    }

    private static void saveDeviceId(Context context, String id) {
        // Each store is written on its own; file and setting failures are swallowed inside their
        // helpers, so a missing permission just skips that store.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.setDeviceId(id);
        saveToFile(context, id);
        writeSettingsId(context, id);
    }


    public static String readSettingsId(Context context) {
        try {
            if (context == null) {
                return null;
            }
            // Reads the same "blid" key that writeSettingsId writes; a null context or any error
            // from the resolver yields null.
            return Settings.System.getString(context.getContentResolver(), "blid");
        } catch (Throwable t) {}
        return null;
    }

    /**
     * 前14位校验码算法
     */
    private static String computeCheckDigit(String digits) {
        // Input must be exactly 14 decimal digits: any other length gives an empty string, and
        // each character goes through Integer.parseInt.
        if (digits.length() == 14) {
            char[] ss = digits.toCharArray();
            int k1 = 0;
            int k2 = 0;

            // Digits are taken in pairs: the first is added as is, the second is doubled and
            // reduced by 9 when that reaches 10 or more; i advances twice per pass, so the loop
            // runs 7 times.
            for(int i = 0; i < ss.length; ++i) {
                int digit = Integer.parseInt(String.valueOf(ss[i]));

                ++i;
                k1 = Integer.parseInt(String.valueOf(ss[i])) * 2;
                if (k1 >= 10) {
                    k1 -= 9;
                }

                k2 += digit + k1;
            }

            // The check digit makes the total a multiple of 10: for "12000000000000" the sum is 1
            // + 4 = 5, so the result is 10 - 5 = 5; a sum ending in 0 gives 0.
            k1 = k2 % 10;
            if (k1 != 0) {
                k1 = 10 - k1;
            }

            return k1 + "";
        } else {
            return "";
        }
    }

    private static void writeSettingsId(Context context, String id) {
        if (context == null) {
            return;
        }
        // Before Android 6.0 no runtime grant is needed; from 6.0 on the app must hold the
        // WRITE_SETTINGS grant that canWrite reports, otherwise nothing is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            try {
                Settings.System.putString(context.getContentResolver(), "blid", id);
            } catch (Throwable t) {}
        }
    }

    /**
     * bl_id的共享存储读取逻辑
     */
    private static String loadId(Context context) {
        //先从数据库中拿
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // The database is checked first, since any hit from the other stores gets copied there.
        String dbId = dbHelper.getDeviceId();
        if(!TextUtils.isEmpty(dbId)) {
            return dbId;
        }
        //如果数据库中没有，先从文件中拿，再从系统设置中拿
        String fileId = readFromFile(context);
        // Order is file, then system setting; if both are empty that empty or null value is
        // returned and nothing is written.
        if(TextUtils.isEmpty(fileId)) {
            fileId = readSettingsId(context);
            if(TextUtils.isEmpty(fileId)) {
                return fileId;
            }
        }
        //取到了，那么优先写入到数据库中，下次就能直接读取
        dbHelper.setDeviceId(fileId);
        return fileId;
    }

    private static void saveToFile(Context context, String id) {
        if(context == null) {
            return;
        }
        // getIdFile returns null when external storage is unmounted or not permitted, and the ID
        // then lives only in the database and the system setting.
        File file = getIdFile(context);
        if(file == null) {
            return;
        }
        // FileWriter truncates the file, so it holds only the latest ID.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            if(!file.exists()) {
                file.createNewFile();
            }
            out.write(id);
            out.flush();
        } catch (Throwable t) {}
    }

    private static String readFromFile(Context context) {
        if(context == null) {
            return null;
        }
        File file = getIdFile(context);
        if(file == null) {
            return null;
        }

        try (BufferedReader fileReader = new BufferedReader(new FileReader(file))) {
            // Only the first line is read; a missing file or read error yields null.
            return fileReader.readLine();
        } catch (Throwable t) {}

        return null;
    }

    /**
     * SD 卡文件路径及权限检测
     *
     * @return 存储ID的文件
     */
    private static File getIdFile(Context context) {
        boolean canWrite = true;
        // From Android 11 the file is never used; on 6.0 to 10 it needs a non-null context and the
        // WRITE_EXTERNAL_STORAGE grant; before 6.0 only mounted storage is required, and the same
        // check guards reading and writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    || context == null || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                canWrite = false;
            }
        }
        if (canWrite && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The leading dot hides the file, which sits under Android/ at the storage root,
            // outside any app-private directory.
            return new File(Environment.getExternalStorageDirectory(), "Android/.bl_id");
        }
        return null;
    }
}
