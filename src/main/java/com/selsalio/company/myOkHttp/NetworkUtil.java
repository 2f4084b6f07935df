/*
 * Reads the active network from ConnectivityManager to answer two questions: whether any
 * connection is up, and which kind it is. getNetworkType maps a non-mobile connection to
 * WIFI_CONNECT. A mobile connection is mapped by its lowercased extra-info name, with
 * NET_CONNECTED as the fallback. The no-argument overload uses the application context.
 */
package com.selsalio.company.myOkHttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.selsalio.company.UILApplication;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

    /**
     * 连接错误
     */
    public static final int NO_NET_CONNECT = -1;

    /**
     * wifi
     */
    public static final int WIFI_CONNECT = 0;

    /**
     * WAP网络
     */
    public static final int WAP_CONNECTED = 1;

    /**
     * NET网络
     */
    public static final int NET_CONNECTED = 2;

    /**
     * 电信NET网络
     */
    public static final int ctnet_CONNECTED = 3;

    /**
     * 电信WAP网络
     */
    public static final int ctwap_CONNECTED = 4;

    /**
     * 移动或联通3G of WAP
     */
    public static final int gwap_CONNECTED = 5;

    /**
     * 移动或联通3G of NET
     */
    public static final int gnet_CONNECTED = 6;

    /**
     * 联通WAP
     */
    public static final int uniwap_CONNECTED = 7;

    /**
     * 联通NET
     */
    public static final int uninet_CONNECTED = 8;


    /**
     * Any exception yields false instead of propagating.
     */
    public static boolean IsHaveInternet(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getActiveNetworkInfo();
            // Needs both an active network and a connected state, so an available network that is
            // still connecting returns false.
            flag = ((info != null) && (info.isConnected()));
        } catch (Exception ex) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType() {
        return  getNetworkType(UILApplication.getContext());
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context mContext) {
        try {
            // Stays NO_NET_CONNECT when there is no active or available network, or when the
            // network is available but not yet connected.
            int netType = NO_NET_CONNECT;
            ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                String extraInfo = info.getExtraInfo();
                if (info.isConnected()) {
                    //非移动网络按wifi处理
                    if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                        return WIFI_CONNECT;
                    } else {
                        // getExtraInfo may return null for a mobile network; toLowerCase then
                        // throws and the catch returns 0.
                        String mobileNET = extraInfo.toLowerCase();
                        if (mobileNET.equals("cmwap")) {
                            netType = WAP_CONNECTED;
                        } else if (mobileNET.equals("cmnet")) {
                            netType = NET_CONNECTED;
                        } else if (mobileNET.equals("ctnet")) {
                            netType = ctnet_CONNECTED;
                        } else if (mobileNET.equals("ctwap")) {
                            netType = ctwap_CONNECTED;
                        } else if (mobileNET.equals("3gwap")) {
                            netType = gwap_CONNECTED;
                        } else if (mobileNET.equals("3gnet")) {
                            netType = gnet_CONNECTED;
                        } else if (mobileNET.equals("uniwap")) {
                            netType = uniwap_CONNECTED;
                        } else if (mobileNET.equals("uninet")) {
                            netType = uninet_CONNECTED;
                        } else {
                            // Unrecognised names, e.g. "internet", fall back to NET_CONNECTED.
                            netType = NET_CONNECTED;
                        }
                    }
                }
            }
            return netType;
        } catch (Exception e) {
            // Errors return 0, which equals WIFI_CONNECT.
            return 0;
        }
    }
}
