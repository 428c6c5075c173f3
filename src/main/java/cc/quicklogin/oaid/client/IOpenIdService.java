/*
 * Identifier service; the fetcher reads getOaid only when supported and not limited.
 */
package cc.quicklogin.oaid.client;

import android.os.IInterface;

public interface IOpenIdService extends IInterface {

    //是否支持获取OAID
    boolean isSupported();

    //是否是匿名标识符
    boolean isLimited();

    //获取OAID
    String getOaid();

}
