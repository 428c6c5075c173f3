/*
 * Wraps an OAID service binder that is already bound in an IOpenIdService proxy. The interface
 * descriptor, transaction codes and request arguments depend on which device family RomDetector
 * reports. query runs its checks in a fixed order, the first match wins, and the last descriptor
 * is used when none match. The proxy then talks to the service through raw Parcel transactions:
 * isSupported checks that the binder is alive, isLimited asks for a flag when the family has a
 * code for it, and getOaid reads a string reply.
 */
package cc.quicklogin.oaid.client;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 按厂商接口读取已绑定的 OAID 服务
 *
 */
final class OpenIdQuery {

    static IOpenIdService query(Context context, IBinder binder, String packageName, String sha1, String type) {
        // Order matters: a device that matches two checks gets the interface of the first, so
        // moving a branch changes which service protocol is used.
        if (RomDetector.isHuawei() || RomDetector.isHonor())
            return new Service(binder, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1, 2);
        if (RomDetector.isOppo() || RomDetector.isOnePlus())
            return new Service(binder, "com.heytap.openid.IOpenID", 1, 0, packageName, sha1, type);
        if (RomDetector.isSamsung())
            return new Service(binder, "com.samsung.android.deviceidservice.IDeviceIdService", 1, 0);
        if (RomDetector.isAsus())
            return new Service(binder, "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3, 0);
        if (RomDetector.isLenovo() || RomDetector.isMotorola())
            return new Service(binder, "com.zui.deviceidservice.IDeviceidInterface", 1, 0);
        if (RomDetector.isCoolpad(context))
            return new Service(binder, "com.coolpad.deviceidsupport.IDeviceIdManager", 2, 0, packageName);
        // A device that no check matches uses this descriptor with code 3 and no limited-state
        // query.
        return new Service(binder, "com.bun.lib.MsaIdInterface", 3, 0);
    }

    /**
     * 厂商服务的 binder 代理：接口描述符、取 OAID 的事务号（带上参数）、查询是否受限的事务号（0 为无）
     */
    private static final class Service implements IOpenIdService {
        private final IBinder binder;
        private final String descriptor;
        private final int oaidCode;
        private final int limitedCode;
        /**
         * Written only with the OAID request, never with the limited-state query.
         */
        private final String[] args;

        Service(IBinder binder, String descriptor, int oaidCode, int limitedCode, String... args) {
            this.binder = binder;
            this.descriptor = descriptor;
            this.oaidCode = oaidCode;
            this.limitedCode = limitedCode;
            this.args = args;
        }

        @Override
        public boolean isSupported() {
            return binder.isBinderAlive();
        }

        @Override
        public boolean isLimited() {
            // A limitedCode of 0 means the service has no such query, so the ID counts as not
            // limited and no transaction is made.
            if (limitedCode == 0) return false;
            Parcel reply = transact(limitedCode);
            try {
                // Any non-zero int in the reply means limited.
                return reply.readInt() != 0;
            } finally {
                // The reply from transact belongs to this method, so it is recycled after reading
                // even when reading throws.
                reply.recycle();
            }
        }

        @Override
        public String getOaid() {
            Parcel reply = transact(oaidCode, args);
            try {
                // readString gives null if the service wrote a null string.
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        private Parcel transact(int code, String... values) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must come first so that the remote side accepts the call as
                // meant for this descriptor.
                data.writeInterfaceToken(descriptor);
                for (String value : values)
                    data.writeString(value);
                // Flag 0 makes this a blocking two-way call, so reply is filled when transact
                // returns.
                binder.transact(code, data, reply, 0);
                // readException rethrows an exception reported by the service before any payload
                // is read, and leaves the reply positioned at the payload.
                reply.readException();
                return reply;
            } catch (RemoteException e) {
                reply.recycle();
                // On RemoteException the reply is recycled here because no caller receives it, and
                // the failure is rethrown unchecked.
                throw new IllegalStateException(e);
            } finally {
                // data is recycled in every case; reply is returned to the caller, which must
                // recycle it.
                data.recycle();
            }
        }
    }
}
