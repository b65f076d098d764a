/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi, reading
 * the active network each time it is asked.
 */
package com.renrivik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类名以及功能描述：当前网络的连接状态
 */
public class NetWorkUtils {

    public enum NetWorkState {
        NONE, WIFI, MOBILE
    }

    private ConnectivityManager mManager;

    public NetWorkUtils(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetWorkState getConnectState() {
        NetworkInfo info = mManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI : NetWorkState.MOBILE;
    }
}
