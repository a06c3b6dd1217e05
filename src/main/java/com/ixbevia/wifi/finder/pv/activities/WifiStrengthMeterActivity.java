/*
 * Shows live details of the connected Wi-Fi network. onStart inflates the layout, wires the back
 * button and starts a Handler loop that calls getStrength once a second, and onStop removes that
 * loop. getStrength checks the Wi-Fi connection, toggles between the details panel and the
 * no-connection text, fills in RSSI, SSID, link speed, frequency and a strength label, and maps
 * RSSI to 0..100 for the gauge through calculateSignalLevel. onResume runs a FastSave-driven ad
 * path that hides the ad area, runs the consent process, or loads a banner and an interstitial.
 * Back presses show the interstitial when allowed, and every exit passes through BackScreen, which
 * restores the shared EUGeneralHelper.is_show_open_ad flag.
 */
package com.ixbevia.wifi.finder.pv.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixbevia.wifi.finder.pv.EUGeneralClass;
import com.ixbevia.wifi.finder.pv.EUGeneralHelper;
import com.ixbevia.wifi.finder.pv.R;
import com.ixbevia.wifi.finder.pv.classes.SimpleGaugeView;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class WifiStrengthMeterActivity extends AppCompatActivity {

    RelativeLayout rel_ad_layout;

    ImageView iv_back;
    LinearLayout ll_wifi_strength;
    TextView tv_rssi, tv_ssid, tv_link_speed, tv_frequency, tv_strength, textview_nonetworkconn;

    /**
     * Last gauge value computed by getStrength, in the range 0 to 100.
     */
    int position = 0;

    /**
     * Public static reference to the latest instance, assigned every time onStart runs.
     */
    public static Activity wifi_strength_activity;

    /**
     * Polls getStrength; created anew in each onStart, and onStop removes all of its pending
     * callbacks.
     */
    Handler handler;

    InterstitialAd ad_mob_interstitial;

    // Banner And Interstitial AD Request
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onStart() {
        super.onStart();


        // The layout is inflated in onStart rather than onCreate, so each return from the stopped
        // state replaces the content view, and the lookups below must come after it.
        setContentView(R.layout.activity_wifi_strength_meter);

        EUGeneralHelper.is_show_open_ad = true;

        // Set Activity
        wifi_strength_activity = this;

        /*Initialize All Views*/
        iv_back = findViewById(R.id.iv_back);
        ll_wifi_strength = findViewById(R.id.ll_wifi_strength);
        tv_rssi = findViewById(R.id.tv_rssi);
        tv_ssid = findViewById(R.id.tv_ssid);
        tv_link_speed = findViewById(R.id.tv_link_speed);
        tv_frequency = findViewById(R.id.tv_frequency);
        tv_strength = findViewById(R.id.tv_strength);
        textview_nonetworkconn = findViewById(R.id.textview_nonetworkconn);

        /*Button Click Listener*/
        PushDownAnim.setPushDownAnimTo(iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v == iv_back)
                    onBackPressed();

            }
        });


        // Calling the RSSI Strength Method
        getStrength(getApplicationContext());

        // Created after one immediate getStrength call has filled the screen, so the first delayed
        // tick only updates it.
        handler = new Handler();

        // Refresh the strength every second
        final Runnable r = new Runnable() {
            public void run() {

                getStrength(getApplicationContext());

                // The runnable reposts itself, giving one reading per second until onStop clears
                // the handler.
                handler.postDelayed(this, 1000L);

            }
        };

        handler.postDelayed(r, 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Every onStart posts a new polling loop, so the current one ends here.
        handler.removeCallbacksAndMessages(null);
    }

    /*Get Signal Strength*/

    public void getStrength(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the per-type query for TYPE_WIFI; isConnected decides which of the two panels is
        // visible.
        android.net.NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {

            textview_nonetworkconn.setVisibility(View.INVISIBLE);
            ll_wifi_strength.setVisibility(View.VISIBLE);

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {

                int rssi;

                String ssid;

                int linkSpeed;
                int frequency;

                String signalStrength;

                rssi = wifiInfo.getRssi();
                // getSSID wraps the name in double quotes when it decodes as UTF-8, so every quote
                // character is stripped before display.
                ssid = wifiInfo.getSSID().replace("\"", "");

                linkSpeed = wifiInfo.getLinkSpeed();
                frequency = wifiInfo.getFrequency();

                // Thresholds in dBm, checked from strongest down: e.g. -65 fails -50 but meets -70
                // and reads Good, -85 reads Very Weak, and anything below -100 reads Too Low.
                if (rssi >= -50) signalStrength = "Signal Strength :     Best";
                else if (rssi >= -70) signalStrength = "Signal Strength :     Good";
                else if (rssi >= -80) signalStrength = "Signal Strength :     Low";
                else if (rssi >= -100) signalStrength = "Signal Strength :     Very Weak";
                else signalStrength = "Signal Strength :     Too Low";

                tv_rssi.setText("RSSI :     " + rssi + " dBm");
                tv_ssid.setText("SSID :     " + ssid);
                tv_link_speed.setText("Link Speed :     " + linkSpeed + " Mbps");
                tv_frequency.setText("Frequency :     " + frequency + " MHz");
                tv_strength.setText(signalStrength);

                new Thread(new Runnable() {

                    // This field initializer runs when the anonymous Runnable is constructed, on
                    // the calling thread, so the gauge lookup happens before the new thread
                    // starts.
                    SimpleGaugeView speedGaugeView0 = findViewById(R.id.speedGaugeView0);
                    @Override
                    public void run() {

                        // The background thread only hands the work back to the UI thread, where
                        // the shared position field and the gauge are updated.
                        WifiStrengthMeterActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // 101 levels map RSSI onto 0..100, e.g. -65 dBm gives 70.
                                position = calculateSignalLevel(rssi, 100 + 1);

                                speedGaugeView0.setValue(position);
                            }
                        });
                    }
                }).start();
            }
        } else {

            // Without a Wi-Fi connection only the message is shown; the detail fields are not
            // cleared and keep their last values while hidden.
            ll_wifi_strength.setVisibility(View.INVISIBLE);
            textview_nonetworkconn.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Ads are reconsidered on every resume, which follows onStart, so the ad container lookup
        // finds the current content view.
        AdMobConsent();
    }


    private void AdMobConsent() {

        // Decision order: REMOVE_ADS or being offline hides the ad area, an EEA user without
        // stored consent enters the consent process, and every other user goes to AdsProcess.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(WifiStrengthMeterActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // Do the Consent Process
                        EUGeneralClass.DoConsentProcess(WifiStrengthMeterActivity.this, WifiStrengthMeterActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // Loading requires GOOGLE_PLAY_STORE_USER_ONLY; without it the ad area is hidden and no
        // interstitial is requested.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();

            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        // Create a Bundle
        Bundle extras = new Bundle();
        // "npa" with value "1" asks AdMob for non-personalized ads; the extras bundle is added
        // only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            banner_adRequest = new AdRequest.Builder()
                    // Add Bundle to Request
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        else
            banner_adRequest = new AdRequest.Builder().build();


        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing the container first keeps a single banner in it across repeated resumes.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }


    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        int adWidth;
        // Width in dp for the adaptive anchored banner, taken from the configuration on API 30 and
        // later and otherwise from pixels divided by density, e.g. 720 px at density 2.0 gives 360
        // dp.
        if (Build.VERSION.SDK_INT >= 30) {
            adWidth = getResources().getConfiguration().screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }


    private void LoadAdMobInterstitialAd() {
        try {

            // Create a Bundle
            Bundle extras = new Bundle();
            extras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
                interstitial_adRequest = new AdRequest.Builder()
                        // Add Bundle to Request
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            else
                interstitial_adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {

                            // Stored for the next back press; each successful load replaces it, so
                            // only the latest ad is kept.
                            ad_mob_interstitial = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            // A failed load leaves nothing to show, so back presses go straight to
                            // BackScreen.
                            ad_mob_interstitial = null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            // The interstitial is tried only for GOOGLE_PLAY_STORE_USER_ONLY users without
            // REMOVE_ADS; otherwise the activity finishes immediately.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                ShowAdMobInterstitialAd();
            else
                BackScreen();

        } else {

            BackScreen();
        }

    }


    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // Checks the app-wide process lifecycle, not this activity alone; below STARTED the ad
            // is skipped and the screen closes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                DisplayInterstitialAd();
            else
                BackScreen();
        } else
            BackScreen();
    }


    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {

            // Dismissal and a failure to show both go to BackScreen, so the screen closes only
            // after the ad is gone.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Make Ad Null
                    ad_mob_interstitial = null;
                }
            });
        }


        if (ad_mob_interstitial != null)
            ad_mob_interstitial.show(this);

        // Cleared while the interstitial is up; BackScreen, reached from the ad callbacks, sets it
        // to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // Every exit path restores the open-ad flag before finishing.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }


    /**
     * Returns a relative value of the RSSI.
     * @param numLevels number of levels to map to
     * @return a relative ranking of the current RSSI
     */

    public int calculateSignalLevel(int rssi, int numLevels) {

        // Clamps at both ends: -100 dBm or less gives 0, and -50 dBm or more gives numLevels - 1.
        if (rssi <= -100) {

            return 0;

        } else if (rssi >= -50) {

            return numLevels - 1;

        } else {

            // Linear map of the 50 dB span onto numLevels - 1 steps, truncated by the int cast:
            // with 101 levels, -65 gives (35 * 100) / 50 = 70, and -99 gives 2.
            float inputRange = (-50 - (-100));
            float outputRange = (numLevels - 1);

            return (int)((rssi - (-100)) * outputRange / inputRange);

        }
    }


}
