package com.ixbevia.wifi.finder.pv.wifitools;

import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class CheckHotSpot {

    /**
     * True while the device's Wi-Fi hotspot is on; WifiManager's isWifiApEnabled is hidden, so it
     * is called by reflection, and false is returned when it can't be read.
     */
    public static boolean CheckHotSpotEnabled(WifiManager wifiManager) {
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }
}
