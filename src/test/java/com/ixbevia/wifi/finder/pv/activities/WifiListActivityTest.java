/*
 * Drives WifiListActivity with scan results seeded through AppLauncher.putNetworks, then checks
 * the list rows, the static name list, the progress bar and the toasts. Rows appear only after the
 * main looper is idled, so every check of the list comes after an idle.
 */
package com.ixbevia.wifi.finder.pv.activities;

import static org.junit.Assert.assertEquals;
import static com.ixbevia.wifi.finder.pv.AppLauncher.putNetworks;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixbevia.wifi.finder.pv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    /** The device's hotspot is on. */
    @Implements(WifiManager.class)
    public static class ShadowHotspotOn extends ShadowWifiManager {
        /**
         * CheckHotSpot calls isWifiApEnabled on the WifiManager by reflection; Robolectric sends
         * that call to this method, so the hotspot reads as on.
         */
        @Implementation
        protected boolean isWifiApEnabled() {
            return true;
        }
    }

    static List<String> rows(WifiListActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_wifi_list)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter, as before any scan arrives, gives an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) rows.add((String) adapter.getItem(i));
        return rows;
    }

    @Test
    public void openingListsTheScannedNetworks() {
        putNetworks("HomeNet", "CoffeeShop");
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("HomeNet", "CoffeeShop"), rows(activity));
        // The static name list holds the same names as the rows, since WifiReceiver sets both from
        // one scan.
        assertEquals(rows(activity), WifiListActivity.getWifiListNames());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void refreshListsTheNewScan() {
        putNetworks("HomeNet");
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        putNetworks("Office", "Library");

        activity.findViewById(R.id.iv_refresh).performClick();
        // Refresh shows the progress bar and empties the list at once; the new rows come only
        // after the looper is idled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, rows(activity).size());
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Office", "Library"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    @Config(shadows = ShadowHotspotOn.class)
    public void hotspotOnWarnsAndRefreshStartsNoScan() {
        putNetworks("HomeNet");
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening with the hotspot on shows the warning toast.
        assertEquals("Please disable HotSpot:", ShadowToast.getTextOfLatestToast());
        putNetworks("Office");
        // The toast record is cleared so that the warning checked after refresh must come from the
        // refresh itself.
        ShadowToast.reset();

        activity.findViewById(R.id.iv_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please disable HotSpot:", ShadowToast.getTextOfLatestToast());
        // No scan ran, so the rows keep the first scan's HomeNet and never show Office.
        assertEquals(Arrays.asList("HomeNet"), rows(activity));
    }
}
