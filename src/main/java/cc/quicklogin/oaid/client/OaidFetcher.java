/*
 * Obtains a device OAID. It first picks a route from the detected ROM: either a service Intent to
 * bind, or a provider or reflective read. For a bind, the binder arrives asynchronously in
 * onServiceConnected and is handed over through a one-slot blocking queue. requestOaid polls that
 * queue for up to three seconds, so it blocks its caller and belongs on a worker thread, since
 * connection callbacks are delivered on the main thread. The identifier is then read through
 * OpenIdQuery. Other routes go to queryOaidFromProvider, and results reach the callback through
 * notifyCallback.
 */
package cc.quicklogin.oaid.client;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import cc.quicklogin.oaid.util.StringDecoder;
import cc.quicklogin.core.util.Logger;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class OaidFetcher {

    /**
     * Capacity one: holds the single binder from onServiceConnected until requestOaid polls it;
     * OaidManager builds a new fetcher per request, so a queued binder is not shared between
     * requests.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue;
    private final ServiceConnection serviceConnection;
    private final Context context;

    OaidFetcher(Context context) {
        this.binderQueue = new LinkedBlockingQueue<>(1);
        // Only forwards the connected binder; put blocks while the slot is full, and an
        // interrupted put is logged rather than rethrown.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    OaidFetcher.this.binderQueue.put(service);
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }

            // Disconnects are ignored; a binder already in the queue stays there.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        this.context = context;
    }

    /**
     * Returns the lowercase hex SHA-1 of this app's first signing certificate, or null if package
     * info, signatures or the digest cannot be obtained; each failure is logged, not thrown.
     */
    private String getSignatureSha1() {
        String signatureSha1 = null;
        try {
            Signature[] signatures;
            // API 28+ reads signers from signingInfo, while older releases use the signatures
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures != null && signatures.length > 0) {
                byte[] cert = signatures[0].toByteArray();
                try {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    byte[] digest = sha1.digest(cert);
                    StringBuilder hexString = new StringBuilder();
                    // OR-ing 0x100 forces three hex digits so substring(1,3) keeps exactly two
                    // with any leading zero: byte 0x0A gives 0x10A, "10a", then "0a"; byte 0xF0
                    // (negative) is masked to 240, gives "1f0", then "f0"; 20 digest bytes give 40
                    // characters.
                    for (byte value : digest)
                        hexString.append(Integer.toHexString(value & 0xFF | 0x100).substring(1, 3));
                    signatureSha1 = hexString.toString();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        return signatureSha1;
    }

    /**
     * Every callback invocation in this class goes through here, so a null callback just means the
     * result is only returned or dropped.
     */
    private void notifyCallback(OaidCallback callback, String oaid) {
        if (callback != null) callback.onResult(oaid);
    }

    /**
     * Runs in two phases. The first sets doQuery and fills serviceIntent for the detected ROM. The
     * second either binds that intent or delegates to queryOaidFromProvider. getPackageInfo throws
     * for an absent package, which lands in the first catch and reports an empty string.
     */
    void requestOaid(OaidCallback callback) {
        boolean doQuery = false;
        Intent serviceIntent = new Intent();
        try {
            PackageManager manager = this.context.getPackageManager();
            // The isVivo branch only queries on API 28+, when a persist system property whose name
            // ends in an encoded suffix reads "1"; an absent property defaults to "0" and disables
            // the query.
            if (RomDetector.isVivo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    doQuery = RomDetector.getSystemProperty(("persist.sys.identifierid." + StringDecoder.decode(persistPropSuffix)), "0").equals("1");
                }
            } else if (!RomDetector.isOppo() && !RomDetector.isOnePlus()) {
                if (!RomDetector.isXiaomi() && !RomDetector.isRedmi() && !RomDetector.isBlackShark()) {
                    // Checks three package names in order; the one recorded in huaweiPackage
                    // becomes the bind target for the OPENIDS_SERVICE action.
                    if (RomDetector.isHuawei() || RomDetector.isHonor()) {
                        String huaweiPackage = "com.huawei.hwid";
                        if (manager.getPackageInfo("com.huawei.hwid", 0) != null) doQuery = true;
                        else if (manager.getPackageInfo("com.huawei.hwid.tv", 0) != null) {
                            huaweiPackage = "com.huawei.hwid.tv";
                            doQuery = true;
                        } else if (manager.getPackageInfo("com.huawei.hms", 0) != null) {
                            huaweiPackage = "com.huawei.hms";
                            doQuery = true;
                        }
                        if (doQuery) {
                            serviceIntent.setAction("com.uodis.opendevice.OPENIDS_SERVICE");
                            serviceIntent.setPackage(huaweiPackage);
                        }
                    } else if (RomDetector.isSamsung()) {
                        if (manager.getPackageInfo("com.samsung.android.deviceidservice", 0) != null) doQuery = true;
                        if (doQuery) {
                            serviceIntent.setClassName("com.samsung.android.deviceidservice",
                                    "com.samsung.android.deviceidservice.DeviceIdService");
                        }
                    } else if (RomDetector.isAsus()) {
                        if (manager.getPackageInfo("com.asus.msa.SupplementaryDID", 0) != null) doQuery = true;
                        if (doQuery) {
                            serviceIntent.setAction("com.asus.msa.action.ACCESS_DID");
                            serviceIntent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
                        }
                    } else if (RomDetector.isFreeme()) {
                        // No intent is prepared here; whether the package exists only decides
                        // doQuery.
                        doQuery = manager.getPackageInfo("com.android.creator", 0) != null;
                    } else if (RomDetector.isLenovo() || RomDetector.isMotorola()) {
                        if (manager.getPackageInfo("com.zui.deviceidservice", 0) != null) doQuery = true;
                        if (doQuery) {
                            serviceIntent.setClassName("com.zui.deviceidservice",
                                    "com.zui.deviceidservice.DeviceidService");
                        }
                    } else if (RomDetector.isMeizu()) {
                        // Only checks that the provider authority resolves; the actual read
                        // happens in queryOaidFromProvider.
                        doQuery = manager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
                    } else if (RomDetector.isNubia()) {
                        // No package check: API 29+ enables the query and the provider call later
                        // decides the result.
                        doQuery = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                    } else if (RomDetector.isCoolpad(this.context)) {
                        if (manager.getPackageInfo("com.coolpad.deviceidsupport", 0) != null) doQuery = true;
                        if (doQuery) {
                            serviceIntent.setComponent(new ComponentName("com.coolpad.deviceidsupport",
                                    "com.coolpad.deviceidsupport.DeviceIdService"));
                        }
                    } else if (RomDetector.isCoosea()) {
                        // Probes a hidden isSupported method by reflection; any non-null return, a
                        // boxed false included, enables the query, while a missing method or null
                        // manager disables it.
                        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardManager == null) {
                            doQuery = false;
                        } else {
                            try {
                                Method method = keyguardManager.getClass().getDeclaredMethod("isSupported");
                                doQuery = method.invoke(keyguardManager) != null;
                            } catch (Exception e) {
                                doQuery = false;
                            }
                        }
                    } else {
                        // Fallback for any other ROM: starts MsaKlService with this package name
                        // as an extra, then prepares a bind to MsaIdService carrying the same
                        // extra.
                        if (manager.getPackageInfo("com.mdid.msa", 0) != null) doQuery = true;
                        if (doQuery) {
                            Intent startServiceIntent = new Intent("com.bun.msa.action.start.service");
                            startServiceIntent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaKlService");
                            startServiceIntent.putExtra("com.bun.msa.param.pkgname", this.context.getPackageName());
                            // From API 26 a background-started service must use
                            // startForegroundService.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) this.context.startService(startServiceIntent);
                            else this.context.startForegroundService(startServiceIntent);
                            serviceIntent.setAction("com.bun.msa.action.bindto.service");
                            serviceIntent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
                            serviceIntent.putExtra("com.bun.msa.param.pkgname", this.context.getPackageName());
                        }
                    }
                } else {
                    // This group binds no service; if IdProviderImpl can be loaded, the reflective
                    // read in queryOaidFromProvider is used.
                    try {
                        Class.forName("com.android.id.impl.IdProviderImpl");
                        doQuery = true;
                    } catch (Exception e) {
                        doQuery = false;
                    }
                }
            } else if (!(doQuery = manager.getPackageInfo(("com.heytap." + StringDecoder.decode(heytapSuffix)), 0) != null)) {
            } else {
                serviceIntent.setAction(("action.com.heytap." + StringDecoder.decode(heytapSuffix) + ".OPEN_ID_SERVICE"));
                serviceIntent.setComponent(new ComponentName(("com.heytap." + StringDecoder.decode(heytapSuffix)),
                        ("com.heytap." + StringDecoder.decode(heytapSuffix) + ".IdentifyService")));
            }
        } catch (Throwable e) {
            // Any failure while choosing the route reports an empty string and ends the request.
            Logger.error(e);
            notifyCallback(callback, "");
            return;
        }

        String oaid = "";

        try {
            if (!doQuery) {
                notifyCallback(callback, oaid);
                return;
            }
            // ROMs in this list read through providers or reflection; all others bind
            // serviceIntent.
            if (!RomDetector.isXiaomi() && !RomDetector.isRedmi() && !RomDetector.isBlackShark()
                    && !RomDetector.isVivo()
                    && !RomDetector.isMeizu() && !RomDetector.isNubia() && !RomDetector.isCoosea()) {
                try {
                    // On API 24+ with isHuawei, a non-empty pps_oaid global setting is reported
                    // directly without binding.
                    if (RomDetector.isHuawei() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                        try {
                            String ppsString = Settings.Global.getString(this.context.getContentResolver(),
                                    "pps_oaid");
                            if (!TextUtils.isEmpty(ppsString)) {
                                notifyCallback(callback, ppsString);
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // BIND_AUTO_CREATE creates the service if needed; a false return skips the
                    // read and reports the empty default.
                    if (this.context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
                        // A three-second timeout with no binder reports an empty string.
                        IBinder binder = this.binderQueue.poll(3L, TimeUnit.SECONDS);
                        if (binder == null) {
                            notifyCallback(callback, oaid);
                            return;
                        }
                        // Passes the app's package name, certificate SHA-1 (possibly null) and the
                        // "OUID" tag to OpenIdQuery.query, whose result may be null.
                        String sha1 = getSignatureSha1();
                        String packageName = this.context.getPackageName();
                        IOpenIdService openIdService = OpenIdQuery.query(this.context, binder, packageName, sha1, "OUID");
                        if (openIdService != null) {
                            // Reads the identifier only when supported and not limited; otherwise
                            // oaid stays empty, while whatever getOaid returns, null included, is
                            // passed on as is.
                            if (openIdService.isSupported() && !openIdService.isLimited()) {
                                oaid = openIdService.getOaid();
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                } finally {
                    // Runs on every exit from the try block, including the early returns above.
                    this.context.unbindService(this.serviceConnection);
                }
                notifyCallback(callback, oaid);
            } else {
                queryOaidFromProvider(callback);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Reads the OAID without binding, through a content provider, a hidden KeyguardManager method
     * or the IdProviderImpl class, chosen by ROM. It both notifies the callback and returns the
     * value, and a null or empty result becomes "". requestOaid ignores the return value.
     */
    public String queryOaidFromProvider(OaidCallback callback) {
        String oaid = null;
        try {
            if (!RomDetector.isXiaomi() && !RomDetector.isRedmi() && !RomDetector.isBlackShark()) {
                if (RomDetector.isVivo()) {
                    Uri vUri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/" + StringDecoder.decode(vivoIdPath));
                    Cursor cursor = this.context.getContentResolver().query(vUri, null, null, null, null);
                    // Takes the "value" column of the first row, if any, then closes the cursor.
                    if (cursor != null && !cursor.isClosed()) {
                        if (cursor.moveToNext()) {
                            oaid = cursor.getString(cursor.getColumnIndex("value"));
                        }
                        cursor.close();
                    }
                } else if (RomDetector.isCoosea()) {
                    KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
                    // The method name is a literal prefix plus an encoded suffix; the result's
                    // toString becomes the OAID.
                    Method method = keyguardManager.getClass().getDeclaredMethod(("obtain" + StringDecoder.decode(methodSuffix)));
                    Object result = method.invoke(keyguardManager);
                    if (result != null) {
                        oaid = result.toString();
                    }
                } else if (RomDetector.isMeizu()) {
                    Uri mzUri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                    // The decoded string is passed as the single selection argument with a null
                    // selection.
                    Cursor cursor = this.context.getContentResolver().query(mzUri, null, null, new String[]{StringDecoder.decode(meizuQueryArg)}, null);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.moveToFirst();
                        int valueIdx = cursor.getColumnIndex("value");
                        if (valueIdx > 0) {
                            oaid = cursor.getString(valueIdx);
                        }
                        cursor.close();
                    }
                } else if (RomDetector.isNubia()) {
                    Bundle args = null;
                    Uri uri = Uri.parse("content://cn.nubia.identity/identity");
                    // API 18+ calls through a ContentProviderClient; close exists from API 24, and
                    // release is used below that.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ContentProviderClient providerClient = this.context.getContentResolver().acquireContentProviderClient(uri);
                        if (providerClient != null) {
                            try {
                                args = providerClient.call(StringDecoder.decode(idMethodName), null, null);
                            } finally {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    providerClient.close();
                                } else {
                                    providerClient.release();
                                }
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // API 11 to 17 call ContentResolver.call directly; below 11 args stays
                        // null and oaid stays empty.
                        args = this.context.getContentResolver().call(uri, StringDecoder.decode(idMethodName), null, null);
                    }
                    // Only code 0 counts as success; a Bundle without "code" yields -1 and is
                    // rejected.
                    if (args != null && args.getInt("code", -1) == 0) {
                        oaid = args.getString("id");
                    }
                }
            } else {
                // Reflectively instantiates IdProviderImpl and calls its method of the encoded
                // name with the context; a missing class or method is logged and yields an empty
                // string.
                Class<?> oaidClass = Class.forName("com.android.id.impl.IdProviderImpl");
                Method idMethod = oaidClass.getMethod(StringDecoder.decode(idMethodName), Context.class);
                Object oaidNewInstance = oaidClass.newInstance();
                oaid = (String) idMethod.invoke(oaidNewInstance, this.context);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
        if (TextUtils.isEmpty(oaid)) oaid = "";
        notifyCallback(callback, oaid);
        return oaid;
    }

    /**
     * Encoded byte strings; each is passed through StringDecoder.decode at the point of use.
     */
    private final static byte[] idMethodName = new byte[]{109, 111, 126, 69, 75, 67, 78};

    private final static byte[] meizuQueryArg = new byte[]{101, 107, 99, 110};

    private final static byte[] vivoIdPath = new byte[]{69, 75, 67, 78};

    private final static byte[] methodSuffix = new byte[]{69, 107, 99, 110};

    private final static byte[] heytapSuffix = new byte[]{101, 122, 111, 100, 99, 110};

    private final static byte[] persistPropSuffix = new byte[]{121, 127, 122, 122, 101, 120, 126, 111, 110};

}
