/*
 * Static helpers that CydeLixNoPromiseModule uses to read network state and turn it into labels.
 * getInfo gives the active connection, and getNetworkType with getNetworkClass turns the mobile
 * radio type into a class number. switchMobileQuality and switchWifiQuality map numbers to label
 * strings, and getTotalRxBytes supplies the received-bytes counter behind the speed reading.
 */
package com.cydelix.module.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InternetQuality {
    /**
     * Returns null when there is no active network, so callers check for null before use.
     */
    public static NetworkInfo getInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Tries TelephonyManager's own getNetworkClass through reflection and, if that throws for any
     * reason, falls back to the switch. The switch gives 1 for GPRS/EDGE-era types, 2 for
     * UMTS/HSPA/EVDO-era types, 3 for LTE and IWLAN, and 0 for anything else. E.g.
     * NETWORK_TYPE_HSPA gives 2, which switchMobileQuality reads as GOOD.
     */
    public static int getNetworkClass(int networkType) {
        try {
            return getNetworkClassReflect(networkType);
        } catch (Exception e) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Looks up the static getNetworkClass(int) declared on TelephonyManager, makes it callable and
     * invokes it with no instance. A missing method, an access failure or an error thrown inside
     * propagates to getNetworkClass, which then uses its switch.
     */
    private static int getNetworkClassReflect(int networkType) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = TelephonyManager.class.getDeclaredMethod("getNetworkClass", int.class);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        return (Integer) method.invoke(null, networkType);
    }

    public static int getNetworkType(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }

    /**
     * Returns 0 when per-UID traffic counting is unsupported for this app's uid. Otherwise it
     * returns the device-wide received byte total divided by 1024, i.e. KB with the remainder
     * dropped.
     */
    public static long getTotalRxBytes(Context context) {
        return TrafficStats.getUidRxBytes(context.getApplicationContext().getApplicationInfo().uid)==  TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes()/1024);//转为KB
    }

    /**
     * Expects the 0–3 class from getNetworkClass; any other value also reads as UNKNOWN.
     */
    public static  String switchMobileQuality(int strength) {
        String quality;
        switch (strength) {
            case 0:
                quality = "mobile quality UNKNOWN";
                break;
            case 1:
                quality = "mobile quality POOR";
                break;
            case 2:
                quality = "mobile quality GOOD";
                break;
            case 3:
                quality = "mobile quality EXCELLENT";
                break;
            default:
                quality = "mobile quality UNKNOWN";
                break;
        }
        return quality;
    }

    /**
     * Expects the 0–4 level from WifiManager.calculateSignalLevel with five levels; 0 and any
     * value outside 1–4 give the UNKNOWN label.
     */
    public static  String switchWifiQuality(int strength) {
        String quality = null;
        switch (strength) {
            case 1:
                quality = "wifi quality POOR";
                break;
            case 2:
                quality = "wifi quality MODERATE";
                break;
            case 3:
                quality = "wifi quality GOOD";
                break;
            case 4:
                quality = "wifi quality EXECELENT";
                break;
            default:
                quality = "wifi quality UNKNOWN";
                break;

        }
        return quality;
    }
}
