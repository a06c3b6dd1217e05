/*
 * Lists nearby Wi-Fi networks. onCreate looks up the views and the WifiManager and starts a scan.
 * onResume registers a fresh WifiReceiver for scan-result broadcasts, handing it the list view and
 * progress bar, and onPause unregisters it, so broadcasts reach this screen only while it is in
 * front. onResume also runs the ad path, where stored FastSave flags decide between hiding the
 * banner area, running the consent process, or loading a banner and an interstitial. Back presses
 * show a loaded interstitial when allowed, and every exit goes through BackScreen, which sets the
 * shared EUGeneralHelper.is_show_open_ad flag back to true.
 */
package com.ixbevia.wifi.finder.pv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.ixbevia.wifi.finder.pv.wifitools.CheckHotSpot;
import com.ixbevia.wifi.finder.pv.wifitools.WifiReceiver;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;

public class WifiListActivity extends AppCompatActivity {

    RelativeLayout rel_ad_layout;

    ImageView iv_back, iv_refresh;

    private WifiManager wifiManager;
    private ListView lwWifiList;
    private ProgressBar progressBarWifiList;
    private WifiReceiver wifiReceiver;

    /**
     * Static, so the list outlives any single instance of the activity and is read and replaced
     * only through the static accessors below.
     */
    private static ArrayList<String> wifiListNames;

    public static ArrayList<String> getWifiListNames() {
        return wifiListNames;
    }

    public static void setWifiListNames(ArrayList<String> wifiListNames) {
        WifiListActivity.wifiListNames = wifiListNames;
    }

    /**
     * Public static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity wifi_list_activity;

    /**
     * Holds the loaded interstitial; null before a successful load, after a failed load and once
     * the ad has been shown, and any null here makes a back press finish directly.
     */
    InterstitialAd ad_mob_interstitial;

    // Banner And Interstitial AD Request
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wifi_list);

        // Set to true on entry; DisplayInterstitialAd clears it while an interstitial is up.
        EUGeneralHelper.is_show_open_ad = true;

        // Set Activity
        wifi_list_activity = this;

        // Find Resource
        iv_back = findViewById(R.id.iv_back);
        iv_refresh = findViewById(R.id.iv_refresh);

        lwWifiList = findViewById(R.id.listview_wifi_list);
        progressBarWifiList = findViewById(R.id.progressBar);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        /*Check Hot Spot thing*/
        if (CheckHotSpot.CheckHotSpotEnabled(wifiManager)) {

            // The warning does not stop the flow: the scan below still starts while a hotspot is
            // reported, unlike the refresh button, which skips the rescan in that case.
            Toast.makeText(this, "Please disable HotSpot:", Toast.LENGTH_SHORT).show();

        }

        // Start a Wifi scan
        wifiManager.startScan();

        /*Button Click Listener*/
        PushDownAnim.setPushDownAnimTo(iv_back, iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == iv_back) {

                    // Routed through onBackPressed so the back icon follows the same
                    // interstitial-then-finish path as the system back button.
                    onBackPressed();

                } else if (v == iv_refresh) { // Refresh,

                    /*Check Hot Spot Enable,Disable thing*/
                    if (CheckHotSpot.CheckHotSpotEnabled(wifiManager)) {

                        Toast.makeText(getApplicationContext(), "Please disable HotSpot:", Toast.LENGTH_SHORT).show();

                    } else {

                        Refresh();

                    }

                }
            }
        });
    }


    @Override
    public void onPause() {

        super.onPause();

        // Pairs with registerReceiver in onResume; each resume builds a new receiver, so the
        // current one has to be removed here before the next replaces it.
        unregisterReceiver(wifiReceiver);

    }

    @Override
    public void onResume() {

        super.onResume();

        // A new receiver per resume, given the current manager and views; kept in the field so
        // onPause unregisters this same instance.
        wifiReceiver = new WifiReceiver(wifiManager, lwWifiList, progressBarWifiList);


        IntentFilter filter = new IntentFilter();

        // Only scan-result broadcasts are delivered, which the startScan calls in onCreate and
        // Refresh lead to.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        registerReceiver(wifiReceiver, filter);

        // Runs on every resume, so the banner and interstitial are requested again each time the
        // screen returns to the front.
        AdMobConsent();

    }

    /*Call for refresh Wifi List*/
    private void Refresh() {
        // Clearing the adapter empties the list, and the visible progress bar marks the wait until
        // the receiver gets the next scan-result broadcast.
        lwWifiList.setAdapter(null);
        progressBarWifiList.setVisibility(View.VISIBLE);
        wifiManager.startScan();
        Toast.makeText(getApplicationContext(), "Refreshing...", Toast.LENGTH_SHORT).show();
    }

    private void AdMobConsent() {

        // Decision order: REMOVE_ADS hides the ad area, being offline also hides it, an EEA user
        // without ADS_CONSENT_SET goes to the consent process, and any other online user gets
        // AdsProcess.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(WifiListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // Do the Consent Process
                        EUGeneralClass.DoConsentProcess(WifiListActivity.this, WifiListActivity.this);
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the banner area is
        // hidden and no interstitial is requested.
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
        // The "npa" extra with value "1" asks AdMob for non-personalized ads; it is attached only
        // when SHOW_NON_PERSONALIZE_ADS is stored as true.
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
        // Existing children are removed first, so repeated resumes leave a single banner in the
        // container instead of stacking them.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }


    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        int adWidth;
        // Both branches yield the screen width in dp for an adaptive anchored banner; below API 30
        // it comes from pixels and density, e.g. 1080 px at density 2.75 gives 392 dp after the
        // int cast.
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

                            ad_mob_interstitial = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            // Clearing the field on failure makes ShowAdMobInterstitialAd fall
                            // through to BackScreen instead of trying to show.
                            ad_mob_interstitial = null;
                        }
                    });


        } catch (Exception e) {
            // Failures while building or starting the load are only logged; the field keeps
            // whatever it held and the screen keeps working.
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // The interstitial is attempted only for GOOGLE_PLAY_STORE_USER_ONLY users without
        // REMOVE_ADS; every other case finishes at once.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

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
            // The ad is shown only while the whole app process is at least STARTED; with the app
            // in the background the activity just finishes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                DisplayInterstitialAd();
            else
                BackScreen();
        } else
            BackScreen();
    }


    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {

            // Callbacks are attached before show, so both dismissing the ad and a failure to show
            // it end in BackScreen, and the activity finishes only after the ad is gone.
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

        // Cleared right after show is called; BackScreen sets it to true again when the ad is
        // dismissed or fails to show.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Single exit point: restores the open-ad flag to true before finishing, whether or not an
     * interstitial was shown.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
