/*
 * Obtains a cellular network with internet capability through ConnectivityManager and hands it to
 * a MobileNetworkListener. One shared instance keeps the last network granted and a flag that is
 * cleared on availability and set on loss or unavailability. It also keeps the single registered
 * NetworkCallback. requestMobileNetwork answers at once from the cached network while it is still
 * cellular; otherwise it replaces any earlier callback with a new request. release unregisters the
 * callback and clears the cache.
 */
package cc.quicklogin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import cc.quicklogin.core.util.Logger;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.UncaughtHandlers;

public class NetworkSwitcher {
    private static NetworkSwitcher instance;

    private Context context;
    private ConnectivityManager connectivityManager;
    private Network network;
    /**
     * Starts true, so the first request always registers a callback; written from
     * ConnectivityManager callbacks and read by requestMobileNetwork.
     */
    private boolean networkLost = true;

    private ConnectivityManager.NetworkCallback networkCallback;

    private NetworkSwitcher(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Lazy double-checked creation; only the first caller's context is kept.
     */
    public static NetworkSwitcher getInstance(Context context) {
        if(instance == null) {
            synchronized (NetworkSwitcher.class) {
                if(instance == null)
                    instance = new NetworkSwitcher(context);
            }
        }

        return instance;
    }

    public void release() {
        // Errors while unregistering are ignored, so release always clears the cached network and
        // callback; networkLost is left as it was.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(connectivityManager != null && networkCallback != null)
                    connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Throwable e) {
        }

        network = null;
        networkCallback = null;
    }

    public void requestMobileNetwork(final MobileNetworkListener mobileCallback) {
        if(mobileCallback == null)
            throw ErrorFactory.PRECONDITION_FAILED.create("mobileCallback不可为空");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw ErrorFactory.PRECONDITION_FAILED.create("当前系统版本不支持");
        }
        else {
            // Reuse path: the listener is called synchronously on the caller's thread, before this
            // method returns.
            if(network != null && !networkLost) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if(capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    mobileCallback.onAvailable(network);
                    return;
                }
            }

            // Only one callback is registered at a time, and unregistering stops the earlier
            // listener from hearing about later networks; the field is replaced below either way.
            if(networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Throwable t) {
                    networkCallback = null;
                }
            }

            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);//设置为移动数据网络

            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.log("mNetworkCallback onAvailable 当前线程：" + Thread.currentThread().getId());
                    // Callbacks arrive on a thread owned by ConnectivityManager, so that thread
                    // gets the shared uncaught exception handler before the listener runs.
                    Thread.currentThread().setUncaughtExceptionHandler(UncaughtHandlers.getHandler());
                    NetworkSwitcher.this.network = network;
                    networkLost = false;
                    mobileCallback.onAvailable(network);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Only marks the cached network stale; the listener is not told.
                    networkLost = true;
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Thread.currentThread().setUncaughtExceptionHandler(UncaughtHandlers.getHandler());
                    networkLost = true;
                    mobileCallback.onUnavailable();
                }
            };

            // From Android O the request carries a 1000 ms timeout, after which onUnavailable
            // fires; earlier versions have no timeout, so the listener may never hear back and the
            // caller's own wait decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectivityManager.requestNetwork(builder.build(), networkCallback, 1000);
            } else {
                connectivityManager.requestNetwork(builder.build(), networkCallback);
            }
        }
    }
}
