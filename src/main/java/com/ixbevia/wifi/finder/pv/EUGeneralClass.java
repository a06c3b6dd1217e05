package com.ixbevia.wifi.finder.pv;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the EU consent question that the screens run before loading ads.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised and stores the answer; the screens follow it on their
     * next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("May we show you ads that are personalised to your interests?")
                .setPositiveButton("Yes, personalised", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("No, non-personalised", (dialog, which) -> SaveConsent(true))
                .show();
    }

    private static void SaveConsent(boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
