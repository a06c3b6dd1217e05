/*
 * Turns each broadcast it receives into a list of network names. onReceive reads the WifiManager's
 * current scan results, hands the names to WifiListActivity's static setter, shows them in the
 * ListView and hides the progress bar.
 */
package com.ixbevia.wifi.finder.pv.wifitools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixbevia.wifi.finder.pv.activities.WifiListActivity;

import java.util.ArrayList;

/**
 * Shows each scan's networks by name in the given list, and hides the progress bar.
 */
public class WifiReceiver extends BroadcastReceiver {

    private final WifiManager wifiManager;
    private final ListView wifiList;
    private final ProgressBar progressBar;

    public WifiReceiver(WifiManager wifiManager, ListView wifiList, ProgressBar progressBar) {
        this.wifiManager = wifiManager;
        this.wifiList = wifiList;
        this.progressBar = progressBar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> names = new ArrayList<>();
        // Each scan result gives one row, so one name reported by two access points appears twice.
        for (ScanResult scanResult : wifiManager.getScanResults()) {
            names.add(scanResult.SSID);
        }
        WifiListActivity.setWifiListNames(names);

        // A new adapter replaces the earlier rows, so the list shows only the latest scan.
        wifiList.setAdapter(new ArrayAdapter<>(wifiList.getContext(), android.R.layout.simple_list_item_1, names));
        progressBar.setVisibility(View.GONE);
    }
}
