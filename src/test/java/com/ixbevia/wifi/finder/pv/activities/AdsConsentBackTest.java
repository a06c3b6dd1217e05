/*
 * Checks how WifiListActivity and WifiStrengthMeterActivity decide on the banner and the
 * back-press interstitial from FastSave flags, connectivity and the EEA consent answer. Each test
 * writes its flags into FastSave before building the activity that reads them. InterstitialAd.load
 * and show post their callbacks to the main looper, so tests idle it to let loads, shows and
 * dismissals happen.
 */
package com.ixbevia.wifi.finder.pv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.ixbevia.wifi.finder.pv.EUGeneralHelper;
import com.ixbevia.wifi.finder.pv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentBackTest {

    /**
     * This only ever writes true; a flag is cleared with saveBoolean(flag, false), as the first
     * test does with REMOVE_ADS.
     */
    static void set(String flag) {
        FastSave.getInstance().saveBoolean(flag, true);
    }

    /** The process lifecycle is a static singleton that outlives each test's application, so it is set here. */
    static void appStarted() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
    }

    static ViewGroup adLayout(ActivityController<WifiListActivity> controller) {
        return controller.get().findViewById(R.id.ad_layout);
    }

    @Test
    public void adAreaHidesWhenAdsRemovedOfflineOrNotAPlayStoreUser() {
        // With no flags saved, the ad area is hidden.
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(WifiListActivity.class).setup()).getVisibility());

        set("GOOGLE_PLAY_STORE_USER_ONLY");
        set("REMOVE_ADS");
        // REMOVE_ADS hides the area even for a Play Store user.
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(WifiListActivity.class).setup()).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes EUGeneralClass.isOnline return false, which hides the area
        // even with REMOVE_ADS cleared.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(WifiListActivity.class).setup()).getVisibility());
    }

    @Test
    public void playStoreUserGetsABanner() {
        set("GOOGLE_PLAY_STORE_USER_ONLY");
        ActivityController<WifiListActivity> controller = Robolectric.buildActivity(WifiListActivity.class).setup();

        assertEquals(View.VISIBLE, adLayout(controller).getVisibility());
        assertTrue(adLayout(controller).getChildAt(0) instanceof AdView);
        // When consent was never asked, the request has no AdMob extras bundle.
        assertNull(controller.get().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        // Pausing and resuming leaves exactly one child, so a resume does not stack a second
        // AdView.
        controller.pause().resume();
        assertEquals(1, adLayout(controller).getChildCount());
    }

    @Test
    public void eeaUserIsAskedAndTheAnswerIsFollowedOnTheNextResume() {
        set("GOOGLE_PLAY_STORE_USER_ONLY");
        set("EEA_USER");
        ActivityController<WifiListActivity> controller = Robolectric.buildActivity(WifiListActivity.class).setup();
        // An EEA user with no stored answer gets the consent dialog and no banner on the first
        // setup.
        assertEquals(0, adLayout(controller).getChildCount());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog delivers the button click through the main looper, so it is idled before the
        // saved flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        controller.pause().resume();
        assertTrue(adLayout(controller).getChildAt(0) instanceof AdView);
        // With non-personalised ads stored, the next resume's request carries "npa" set to "1" in
        // the AdMob extras.
        assertEquals("1", controller.get().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void backWithoutFlagsLeavesTheScreen() {
        // With no flags, back finishes the screen at once, with no interstitial.
        WifiStrengthMeterActivity activity = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup().get();

        activity.findViewById(R.id.iv_back).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void backForAPlayStoreUserShowsTheInterstitialThenLeaves() {
        appStarted();
        set("GOOGLE_PLAY_STORE_USER_ONLY");
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        // Idling lets InterstitialAd.load deliver onAdLoaded before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_back).performClick();
        // Straight after the click the open-ad flag is already off, while the interstitial's show
        // callbacks are still posted.
        assertFalse(EUGeneralHelper.is_show_open_ad);

        shadowOf(Looper.getMainLooper()).idle();
        // Once the posted show and dismiss callbacks run, the screen drops its interstitial, turns
        // the open-ad flag back on and finishes.
        assertNull(activity.ad_mob_interstitial);
        assertTrue(EUGeneralHelper.is_show_open_ad);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheMeterLeavesOnlyWhenTheInterstitialCloses() {
        appStarted();
        set("GOOGLE_PLAY_STORE_USER_ONLY");
        WifiStrengthMeterActivity activity = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_back).performClick();
        // Unlike the list screen, the meter screen does not finish on the click itself; it
        // finishes only once the posted dismiss callback runs.
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
