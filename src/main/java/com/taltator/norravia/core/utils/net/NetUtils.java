/*
 * Reports the device's current connection type through three independent helpers. getNetworkClass
 * reads the active network from ConnectivityManager and maps Wi-Fi or a mobile radio subtype to a
 * short label, with a separate marker string for each failure case. getGateWay runs the ip tool
 * and takes one token from its route listing. checkNetworkCapabilities logs every transport a
 * NetworkCapabilities object has, then reduces them to a Wi-Fi, mobile or unknown label. The
 * methods share no state and need no call order.
 */
package com.taltator.norravia.core.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetUtils {

    /**
     * Returns the Wi-Fi string resource, a generation label such as "4G", or a marker. The markers
     * are "!" when context is null, "-" when nothing is connected, "!!" for an unmapped mobile
     * subtype and "!!!" for any other transport type. Callers that compare against these markers
     * depend on them staying distinct.
     */
    public static String getNetworkClass(Context context) {
        if (context == null) {
            LogUtil.e("getNetworkClass: context is null");
            return "!";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active, so the check below falls
        // through to "-".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return context.getString(R.string.wifi);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read only for mobile connections; the cases below group the
                // TelephonyManager radio technologies by generation.
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:// 2g
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19: // LTE_CA, hidden in the SDK
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        LogUtil.e("getNetworkClass:SubType" + subType);
                        return "!!";
                }
            } else {
                LogUtil.e("getNetworkClass:NetworkType:" + info.getType());
                return "!!!";
            }
        }
        return "-";
    }

    //获取路由的网关
    public static String getGateWay() {
        try {
            Process process = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String s = bufferedReader.readLine();
            String[] split = s.split("\\s+");
            return split[2];
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0.0.0";
        }
    }

    /**
     * Every transport present is logged, even when several apply, before the classification below
     * picks a single label. A null argument is reported as unknown.
     */
    public static String checkNetworkCapabilities(NetworkCapabilities nc) {
        if (nc == null) {
            LogUtil.d("check_network:unknown network");
            return "check_network:unknown network";
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            LogUtil.d("ccc_check:TRANSPORT_BLUETOOTH");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            LogUtil.d("ccc_check:TRANSPORT_CELLULAR");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            LogUtil.d("ccc_check:TRANSPORT_ETHERNET");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            LogUtil.d("ccc_check:TRANSPORT_LOWPAN");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
            LogUtil.d("ccc_check:TRANSPORT_USB");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            LogUtil.d("ccc_check:TRANSPORT_VPN");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            LogUtil.d("ccc_check:TRANSPORT_WIFI");
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            LogUtil.d("ccc_check:TRANSPORT_WIFI_AWARE");
        }
        // Without the internet capability the result is unknown, whatever the transport. With it,
        // Wi-Fi or Wi-Fi Aware takes precedence over cellular, and ethernet is grouped with
        // cellular as mobile. So a network with both Wi-Fi and cellular transports returns the
        // Wi-Fi label.
        if(nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)){
            if(nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    ||nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)){
                LogUtil.d("check_network:WIFI");
                return "check_network:WIFI";
            }else if(nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
                LogUtil.d("check_network:mobile network");
                return "check_network:mobile network";
            }else{
                LogUtil.d("check_network:unknown network");
                return "check_network:unknown network";
            }
        }else{
            LogUtil.d("check_network:mobile network");
            return "check_network:unknown network";
        }
    }
}
