/*
 * Scans for nearby Wi-Fi access points and lists each one with its BSSID, SSID, capabilities,
 * frequency and a signal percentage, next to a library ad view and a rotating promotional banner.
 * A scan registers a WifiReceiver and asks WifiManager to scan. When results arrive, the receiver
 * turns them into WifiObjects, drops repeated BSSIDs and installs a new IconicAdapter, which binds
 * each row through a cached ViewHolder. If Wi-Fi is off, a dialog offers to turn it on from a
 * background thread, and the main-thread handler closes the progress dialog. The banner runs on a
 * 150-second CountDownTimer that onResume starts, onPause and onDestroy cancel, and onFinish
 * restarts.
 */
package com.valrenor.essential_tools_lite;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class WifiDetect extends ListActivity {

	private WifiManager wifiManager;
	private Button btnScan;
	/**
	 * Set only when the user accepts the enable dialog, before the thread that later messages the
	 * handler is started, so the handler always finds it assigned.
	 */
	private ProgressDialog progress;
	private List<ScanResult> scanResultList;
	/**
	 * Shared scratch slot: onReceive writes each new entry here, and getView reads each row's
	 * entry here and then clears it.
	 */
	private WifiObjects wifiObj;
	/**
	 * Holds at most one registered receiver; WiFi_Scan replaces it and onDestroy unregisters it.
	 */
	public WifiReceiver receiverWifi;
	private IconicAdapter iconicAdapter;
	private LinearLayout AdLayout;
	TextView advertiseText;
	CountDownTimer adTimer;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can dismiss
	 * the dialog that the enabling thread shows progress for.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.dismiss();
		}
	};

	/**
	 * Wires up the views, offers to enable Wi-Fi when it is off and requests an ad; no scan starts
	 * until the scan button is pressed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_wifi);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		btnScan = (Button) findViewById(R.id.btnScan);

		// Ad layout
		AdLayout = (LinearLayout) findViewById(R.id.Scroll);
		advertiseText = (TextView) findViewById(R.id.AdvertiseText);
		if (!wifiManager.isWifiEnabled()) {
			startWifi();
		}

		AdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent link = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
				startActivity(link);

			}
		});

		// When the radio is off, the button shows the enable dialog instead of scanning.
		btnScan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (wifiManager.isWifiEnabled()) {
					WiFi_Scan();
				} else {
					startWifi();
				}
			}
		});
		
		AdManager.setTestDevices( new String[] {"emulator"} );

        AdView adView = (AdView) findViewById(R.id.ad);
        adView.requestFreshAd();

	}

	// Options menu with social links and upgrade
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt each time it opens, so items are not added twice; ids 0,
		// 1 and 2 are the cases matched in onOptionsItemSelected.
		super.onPrepareOptionsMenu(menu);
		menu.clear();

		menu.add(0, 0, 0, getResources().getString(R.string.facebook))
				.setIcon(R.drawable.facebook_icon);
		menu.add(0, 1, 0, getResources().getString(R.string.twitter))
				.setIcon(R.drawable.twitter_icon);

		menu.add(1, 2, 0, "Upgrade").setIcon(R.drawable.system_upgrade);

		menu.setGroupVisible(0, true);

		return true;
	}

	/**
	 * Ids 0 and 1 open the social pages and id 2 opens Upgrade; every id then also goes to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent link = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/pages/Example-App/100000000000000"));
			startActivity(link);
			break;

		case 1:
			Intent link1 = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://twitter.com/#!/example_app"));
			startActivity(link1);
			break;
		case 2:
			Intent linkd = new Intent(this, Upgrade.class);
			startActivity(linkd);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Start the ad timer only if none is running. onPause sets adTimer to null, so each resume
		// starts a fresh cycle.
		if (adTimer == null) {
			Advertise();
		}

	}

	/**
	 * The banner is hidden as the timer is cancelled, so it does not stay on screen from a
	 * half-finished cycle when the activity returns.
	 */
	@Override
	protected void onPause() {
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
			AdLayout.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adTimer != null) {
			adTimer.cancel();
			AdLayout.setVisibility(View.GONE);
			adTimer = null;
		}
		// Only a receiver that WiFi_Scan registered is unregistered, because unregistering one
		// that was never registered throws.
		if (receiverWifi != null)
			unregisterReceiver(receiverWifi);
		super.onDestroy();
	}

	/**
	 * On OK it shows a progress dialog and enables the radio from a new thread, which polls until
	 * the state reads enabled and then messages the handler; Cancel only closes the dialog.
	 */
	private void startWifi() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.lblInfo);
		alertDialog.setMessage(getResources().getString(R.string.message));

		alertDialog.setButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progress = ProgressDialog.show(WifiDetect.this,
								getResources().getString(R.string.startup),
								getResources().getString(R.string.wifistartup));
						new Thread() {
							public void run() {
								wifiManager.setWifiEnabled(true);
								// wait until Wi-Fi reports enabled
								while (!wifiManager.isWifiEnabled()) {
								}
								handler.sendEmptyMessage(0);
							}
						}.start();

					}
				});
		alertDialog.setButton2(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertDialog.show();

	}

	/**
	 * Results are not returned here; they arrive later as a SCAN_RESULTS_AVAILABLE_ACTION
	 * broadcast handled by WifiReceiver.onReceive.
	 */
	public void WiFi_Scan() {
		// One receiver at a time: the last scan's is unregistered, and onDestroy unregisters this one.
		if (this.receiverWifi != null)
			unregisterReceiver(this.receiverWifi);
		this.receiverWifi = new WifiReceiver();
		registerReceiver(this.receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();

	}

	/**
	 * Every row opens the system Wi-Fi settings screen by its explicit component, whatever
	 * position was tapped.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			ComponentName name = new ComponentName("com.android.settings",
					"com.android.settings.wifi.WifiSettings");
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.setComponent(name);
			startActivity(i);
		} catch (Exception e) {
			// If the settings activity cannot be started, the exception message is shown as a
			// toast and the activity keeps running.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On each broadcast, rebuilds the list from the latest scan results, marking every entry as
	 * not connected.
	 */
	class WifiReceiver extends BroadcastReceiver {
		private ArrayList<WifiObjects> wifiObjectArray = null;

		public void onReceive(Context c, Intent intent) {
			wifiObjectArray = new ArrayList<WifiObjects>();

			scanResultList = wifiManager.getScanResults();

			ListIterator<ScanResult> results = scanResultList.listIterator();
			while (results.hasNext()) {
				ScanResult sr = results.next();
				wifiObj = new WifiObjects();
				wifiObj.setBSSID(sr.BSSID);
				wifiObj.setSSID(sr.SSID);
				wifiObj.setCapabilities(sr.capabilities);
				wifiObj.setFrequency(sr.frequency);
				wifiObj.setLevel(sr.level);
				wifiObj.setConnected(false);

				wifiObjectArray.add(wifiObj);
			}
			
			// drop entries with a duplicate BSSID
			for(int i =0; i < wifiObjectArray.size(); i++){
				// Example: BSSIDs A, B, A, A. With i at 0, the match at j = 2 is removed and j
				// returns to 2, which now holds the last A; that is removed too, leaving A, B.
				for(int j = i + 1; j < wifiObjectArray.size(); j++){
					// The earlier entry is kept. remove shrinks the list and moves the next entry
					// into j, so j steps back to compare that one too.
					if(wifiObjectArray.get(i).getBSSID().equals(wifiObjectArray.get(j).getBSSID())){
						wifiObjectArray.remove(j--);
					}
				}
			}
			

			// A new adapter is built for each broadcast, so each scan replaces the whole list
			// rather than merging into it.
			iconicAdapter = new IconicAdapter(WifiDetect.this,
					R.layout.wifi_details_row, wifiObjectArray);
			setListAdapter(iconicAdapter);
		}

	}

	/**
	 * Holds one row's child views and is stored in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView txtbssid;
		TextView txtssid;
		TextView txtcapability;
		TextView txtfrequency;
		TextView txtlevel;
		ProgressBar signalStrength;

	}

	private class IconicAdapter extends ArrayAdapter<WifiObjects> {

		private ArrayList<WifiObjects> wifiObjectArray;

		public IconicAdapter(Context c, int resource,
				ArrayList<WifiObjects> objects) {
			super(c, resource, objects);

			// The same list given to the superclass is kept here, so getView reads entries by
			// position from the list the adapter counts.
			wifiObjectArray = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;

			// A null convertView means there is no row to recycle, so one is inflated and its
			// holder built; otherwise the holder comes from the tag.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.wifi_details_row, parent, false);
				holder = new ViewHolder();

				holder.txtbssid = (TextView) row.findViewById(R.id.bssid);
				holder.txtssid = (TextView) row.findViewById(R.id.ssid);
				holder.txtcapability = (TextView) row
						.findViewById(R.id.capability);
				holder.txtfrequency = (TextView) row
						.findViewById(R.id.frequency);
				holder.txtlevel = (TextView) row.findViewById(R.id.level);
				holder.signalStrength = (ProgressBar) row
						.findViewById(R.id.signalStrength);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			wifiObj = wifiObjectArray.get(position);

			holder.txtbssid.setText("BSSID : " + wifiObj.getBSSID());
			holder.txtssid.setText("SSID : " + wifiObj.getSSID());
			holder.txtcapability.setText("Capabilities : "
					+ wifiObj.getCapabilities());
			holder.txtfrequency.setText("Frequency : "
					+ String.valueOf(wifiObj.getFrequency()));
			
			// signal level in dBm mapped to a percentage, capped at 100 for display
			if ((int) ((wifiObj.getLevel() + 100) / 0.6) > 100){
				holder.txtlevel.setText("Strength : " + String.valueOf(100));
			}else{
			holder.txtlevel.setText("Strength : "
					+ String.valueOf((int) ((wifiObj.getLevel() + 100) / 0.6)));
			}
			// The bar gets the same computed value without the cap applied to the text.
			holder.signalStrength
					.setProgress((int) ((wifiObj.getLevel() + 100) / 0.6));

			wifiObj = null;
			return row;
		}
	}
	
	/**
	 * Formats an int IPv4 address whose lowest byte is the first octet; for example 0x0100A8C0
	 * becomes 192.168.0.1.
	 */
	public static String intToIp(int i) {

        return (i & 0xFF) + "." +
              ((i >> 8) & 0xFF) + "." +
              ((i >> 16) & 0xFF) + "." +
               (i >> 24 & 0xFF);
   }


		
	/**
	 * Each call builds a new 150-second timer that ticks every second and stores it in adTimer, so
	 * onPause and onDestroy can cancel it.
	 */
	private void Advertise() {
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale);
		Animation alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		adTimer = new CountDownTimer(150000, 1000) {

			@Override
			public void onFinish() {
				// Starting a new timer from onFinish repeats the banner cycle until the timer is
				// cancelled.
				Advertise();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds remaining; the first tick comes just under 150000 ms, so it reads
				// 149.
				int temp = (int) (millisUntilFinished / 1000);
				// The banner appears at 149, changes its text every four seconds down to 125 and
				// hides at 121, so it is shown for about 28 seconds of each 150.
				if (temp == 149) {
					advertiseText.setText(getResources().getString(
							R.string.Advertise));
					AdLayout.setVisibility(View.VISIBLE);
					AdLayout.startAnimation(scaleAnimation);
				} else if (temp == 145) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise1));
				} else if (temp == 141) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise2));
				} else if (temp == 137) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise3));
				} else if (temp == 133) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise4));
				} else if (temp == 129) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise5));
				} else if (temp == 125) {
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise6));
				} else if (temp == 121) {
					AdLayout.setVisibility(View.GONE);
				}
			}
		};
		adTimer.start();		

	}

	

	
}
