/*
 * Robolectric test that walks the Wi-Fi scan screen from the main screen. With Wi-Fi off, it
 * answers the enable dialog and waits for the progress dialog to close. It then feeds scan results
 * and checks the list rows, the scan receiver count, the row tap and the cleanup on destroy.
 * WifiDetect is built from the intent MainActivity started, so it gets what the button sends.
 */
package com.valrenor.essential_tools_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiDetectTest {

	@Test
	public void wifiOffAsksToEnableThenScanListsOneRowABssid() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Starting with Wi-Fi off is what makes the screen ask to enable it.
		wifi.setWifiEnabled(false);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The trial is started before the button press, as the other screens' tests do.
		Device.startTrial(home);
		home.findViewById(R.id.btnWifi).performClick();
		ActivityController<WifiDetect> controller = Robolectric.buildActivity(WifiDetect.class, shadowOf(home).getNextStartedActivity()).setup();
		WifiDetect detect = controller.get();

		// Wi-Fi off: the enable dialog; OK turns Wi-Fi on and the progress dialog goes once it is.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 200 × 10 ms = 2 s, idling the main looper each round so posted work runs,
		// until the progress dialog closes.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(wifi.isWifiEnabled());
		assertFalse(progress.isShowing());

		// Three results with one BSSID give one row; -30 dBm is capped at 100 %, -70 dBm is 50 %.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -30, 2412),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412),
				ShadowScanResult.newInstance("Cafe", "66:77:88:99:aa:bb", "[ESS]", -70, 5180)));
		detect.findViewById(R.id.btnScan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = detect.getListView();
		// Four results with two distinct BSSIDs give two rows.
		assertEquals(2, list.getAdapter().getCount());
		// Building the row with no recycled view shows what the adapter binds for position 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("BSSID : 00:11:22:33:44:55", text(row, R.id.bssid));
		assertEquals("SSID : Home", text(row, R.id.ssid));
		assertEquals("Capabilities : [WPA2-PSK]", text(row, R.id.capability));
		assertEquals("Frequency : 2412", text(row, R.id.frequency));
		assertEquals("Strength : 100", text(row, R.id.level));
		assertEquals("Strength : 50", text(list.getAdapter().getView(1, null, list), R.id.level));
		// Scanning again keeps one receiver, and leaving the screen unregisters it.
		detect.findViewById(R.id.btnScan).performClick();
		assertEquals(1, scanReceivers());

		// A row tap asks for the system Wi-Fi settings screen.
		list.performItemClick(null, 1, 1);
		// Read from the shadow of detect, the activity that starts the settings screen.
		Intent settings = shadowOf(detect).getNextStartedActivity();
		assertEquals("com.android.settings.wifi.WifiSettings", settings.getComponent().getClassName());
		controller.pause().stop().destroy();
		assertEquals(0, scanReceivers());
	}

	/**
	 * Counts the receivers registered on the application for the scan-results action.
	 */
	private static int scanReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).size();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
