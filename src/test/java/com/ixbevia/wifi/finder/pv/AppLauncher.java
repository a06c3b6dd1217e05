/*
 * Seeds Robolectric's Wi-Fi and connectivity shadows from system properties, then builds each
 * launcher activity in turn and walks its decor view tree to print visible text and list rows.
 * putNetworks and connect are also used by the activity tests; they write to the current
 * application's shadows, so they must run before the activity that reads them is built.
 */
package com.ixbevia.wifi.finder.pv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: does the host's part in Robolectric. It puts the networks and the
 * connection given on the command line into the Wi-Fi and connectivity shadows, opens each launcher
 * activity of the manifest, and prints what each screen shows. Not named like a test, so the test
 * command does not run it.
 * -Dnetworks=SSID,SSID,...  -Dconnected=SSID:RSSI:LINK_SPEED_MBPS:FREQUENCY_MHZ (left out: not connected)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Puts the networks that a scan finds into the Wi-Fi shadow. */
    public static void putNetworks(String... ssids) {
        List<ScanResult> scanResults = new ArrayList<>();
        for (String ssid : ssids) {
            // Splitting an empty -Dnetworks gives one empty string; skipping it gives an empty
            // scan rather than one nameless network.
            if (ssid.isEmpty()) continue;
            // Only SSID is set; every other field of the scan result keeps its default.
            ScanResult scanResult = new ScanResult();
            scanResult.SSID = ssid;
            scanResults.add(scanResult);
        }
        // The shadow's results are replaced, not added to, so a second call, as in the refresh
        // test, swaps in the whole new list.
        shadowOf(wifiManager()).setScanResults(scanResults);
    }

    /** Puts a connected Wi-Fi network into the connectivity and Wi-Fi shadows. */
    public static void connect(String ssid, int rssi, int linkSpeed, int frequency) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected NetworkInfo is registered for TYPE_WIFI, so connectivity checks see Wi-Fi as
        // connected.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The fields set here are what WifiManager.getConnectionInfo returns; calling connect
        // again replaces the info, which is how the meter tests change the RSSI partway through.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiInfo).setRssi(rssi);
        shadowOf(wifiInfo).setLinkSpeed(linkSpeed);
        shadowOf(wifiInfo).setFrequency(frequency);
        shadowOf(wifiManager()).setConnectionInfo(wifiInfo);
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void start() throws ClassNotFoundException {
        putNetworks(System.getProperty("networks", "").split(","));
        String connected = System.getProperty("connected", "");
        if (!connected.isEmpty()) {
            // The format is SSID:RSSI:SPEED:FREQ, for example HomeNet:-65:144:2437; fewer than
            // four parts throws ArrayIndexOutOfBoundsException, and a part that is not a number
            // throws NumberFormatException.
            String[] parts = connected.split(":");
            connect(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        }

        Context context = RuntimeEnvironment.getApplication();
        // Restricting the query to this app's package keeps out launcher activities of other
        // packages.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if the manifest entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(resolveInfo.activityInfo.name).asSubclass(Activity.class);
            // setup takes the activity through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Idling runs work already posted to the main thread, such as scan results and ad
            // callbacks, so the printout shows the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // ListView is tested before ViewGroup because it is one; its rows are read from the
        // adapter, since their child views may not exist yet. Buttons extend TextView, so their
        // labels print too.
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) System.out.println("  row: " + adapter.getItem(i));
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
