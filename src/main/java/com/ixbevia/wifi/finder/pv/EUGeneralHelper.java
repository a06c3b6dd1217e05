package com.ixbevia.wifi.finder.pv;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's Application: starts FastSave before any screen reads a flag, and holds the ad unit ids
 * (Google's published test ids) and the open-ad flag that the screens share.
 */
public class EUGeneralHelper extends Application {

    public static boolean is_show_open_ad = true;

    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    @Override
    public void onCreate() {
        super.onCreate();

        FastSave.init(getApplicationContext());
    }
}
