/*
 * Checks that DownloadLoader.loadDownloadList requests /v1/apps/downloadSort with the country from
 * CountryHelper, and that after the answer exactly one local KEYBOARD_MATCH_CHANGED broadcast
 * arrives. With no keyboard installed, KeyboardMatchManager then names com.emoji.ikeyboard as the
 * one to install.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.device.CountryHelper;
import app.keyboard.match.KeyboardMatchManager;
import app.network.client.Callbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.Received;
import stubs.server.StubServers;
import stubs.server.ThemeStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadLoaderTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Test
    public void keyboardsOfTheCountryOrderThePresetsByPriority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the receiver count broadcasts. The wait ends at exactly one.
        int[] changes = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("com.bralerix.action.KEYBOARD_MATCH_CHANGED"));

        DownloadLoader.loadDownloadList();
        Callbacks.await(() -> changes[0] == 1);

        Received request = null;
        // Keeps the last matching request and iterates over a copy, since the server may still add
        // to the list. If none matched, request stays null and the assertion throws.
        for (Received received : new ArrayList<>(ThemeStoreServer.received())) {
            if (received.path.equals("/v1/apps/downloadSort")) {
                request = received;
            }
        }
        assertEquals(CountryHelper.getCountryCode(context), request.query.get("country"));
        // no keyboard installed: the one to install is the list's highest priority, not the first preset
        assertEquals("com.emoji.ikeyboard", KeyboardMatchManager.getInstance().getState(context).getPackageName());
    }
}
