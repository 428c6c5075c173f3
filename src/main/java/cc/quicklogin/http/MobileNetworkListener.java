/*
 * Receives the outcome of a cellular network request from NetworkSwitcher: the network, or notice
 * that none became available.
 */
package cc.quicklogin.http;

import android.net.Network;

public interface MobileNetworkListener {
    void onUnavailable();
    void onAvailable(Network network);
}
