/*
 * Application subclass that runs when the process starts. It keeps the application context in a
 * static field, then records the store name, this device's IPv4 address and a feedback flag
 * through SharedUtil.
 */
package com.eldelio.realtime;

import android.app.Application;
import android.content.Context;

import com.eldelio.realtime.utils.SharedUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AppContext extends Application {

    /**
     * Null until onCreate has run, so getContext returns null if called earlier.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedUtil.putString("appStore", getString(R.string.appStore));
        SharedUtil.putString("ip", getIp());
        //每次启动可提交一次意见反馈，提交后 FeedbackActivity 置 0
        SharedUtil.putInt("feedback", 1);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 本机IP地址，上传位置时使用
     */
    private static String getIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
