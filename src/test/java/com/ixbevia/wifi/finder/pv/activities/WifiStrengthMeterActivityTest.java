/*
 * Feeds the meter screen connection info through AppLauncher.connect, with link speed 144 and
 * frequency 2437 held fixed, and checks the text fields, the gauge position, the once-a-second
 * polling that follows start and stop, and how RSSI maps to a level and a band name.
 */
package com.ixbevia.wifi.finder.pv.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixbevia.wifi.finder.pv.AppLauncher;
import com.ixbevia.wifi.finder.pv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiStrengthMeterActivityTest {

    static void connect(String ssid, int rssi) {
        AppLauncher.connect(ssid, rssi, 144, 2437);
    }

    static String text(WifiStrengthMeterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedShowsTheSignalAndRefreshesEverySecond() throws InterruptedException {
        connect("HomeNet", -65);
        WifiStrengthMeterActivity activity = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wifi_strength).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textview_nonetworkconn).getVisibility());
        assertEquals("RSSI :     -65 dBm", text(activity, R.id.tv_rssi));
        assertEquals("SSID :     HomeNet", text(activity, R.id.tv_ssid));
        assertEquals("Link Speed :     144 Mbps", text(activity, R.id.tv_link_speed));
        assertEquals("Frequency :     2437 MHz", text(activity, R.id.tv_frequency));
        assertEquals("Signal Strength :     Good", text(activity, R.id.tv_strength));
        // The gauge is set from a worker thread through the UI thread.
        for (int i = 0; i < 200 && activity.position != 70; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 70 fits the level points asserted below (-100 gives 0, -75 gives 50, -50 gives 100): -65
        // is 35 of the 50 dB above -100.
        assertEquals(70, activity.position);

        connect("HomeNet", -45);
        // Moving the looper clock on one second runs the next poll, which reads the new -45
        // connection and shows the Best band.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("RSSI :     -45 dBm", text(activity, R.id.tv_rssi));
        assertEquals("Signal Strength :     Best", text(activity, R.id.tv_strength));
    }

    @Test
    public void pollingStopsWhileStoppedAndStartsAgain() {
        connect("HomeNet", -65);
        ActivityController<WifiStrengthMeterActivity> controller = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup();

        controller.pause().stop();
        connect("HomeNet", -45);
        // While stopped, two seconds of looper time run no poll, so the text still shows -65.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("RSSI :     -65 dBm", text(controller.get(), R.id.tv_rssi));

        // start alone, without resume, restarts polling, and one second later the -75 reading is
        // on screen.
        controller.start();
        connect("HomeNet", -75);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("RSSI :     -75 dBm", text(controller.get(), R.id.tv_rssi));
    }

    @Test
    public void notConnectedShowsTheNoConnectionText() {
        // Without connect, no Wi-Fi connection is set up in the shadows, and the screen shows the
        // no-connection text.
        WifiStrengthMeterActivity activity = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup().get();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_wifi_strength).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_nonetworkconn).getVisibility());
    }

    @Test
    public void bandsAndLevelsFollowTheRssi() {
        connect("HomeNet", -65);
        WifiStrengthMeterActivity activity = Robolectric.buildActivity(WifiStrengthMeterActivity.class).setup().get();

        // The second argument asks for 101 levels, 0 to 100.
        assertEquals(0, activity.calculateSignalLevel(-100, 101));
        assertEquals(50, activity.calculateSignalLevel(-75, 101));
        assertEquals(100, activity.calculateSignalLevel(-50, 101));

        // Each pair straddles a band edge: -50 is Best, -51 to -70 Good, -71 to -80 Low, -81 to
        // -100 Very Weak, and -101 Too Low.
        int[] rssis = {-50, -51, -70, -71, -80, -81, -100, -101};
        String[] bands = {"Best", "Good", "Good", "Low", "Low", "Very Weak", "Very Weak", "Too Low"};
        for (int i = 0; i < rssis.length; i++) {
            connect("HomeNet", rssis[i]);
            // getStrength is called directly, so each reading is checked without waiting a second
            // for the poll.
            activity.getStrength(activity);
            assertEquals("Signal Strength :     " + bands[i], text(activity, R.id.tv_strength));
        }
    }
}
