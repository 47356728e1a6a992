/*
 * Launcher screen that sends tool-button taps to their activities, but only inside a validity
 * window read from the local database. onCreate binds the views and reads the isRegistered flag
 * once through DataBaseManager, then wires the listeners. Each tool tap calls isValidDate, which
 * reopens the database and compares the stored install and expiry timestamps with the current
 * time. onResume refreshes the days-left banner and starts the advert countdown; onPause and
 * onDestroy cancel it. adTimer is the shared switch: null means no countdown is running, and
 * onResume starts one only in that case.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Date;

public class MainActivity extends Activity {
	Button ghostDetectorBtn, tempratureBtn, magneticBtn, recorderBtn, wifiBtn;
	Button torchBtn, wifiExplorer, compassBtn;
	private TextView reminder, txtDownload;
	private LinearLayout AdLayout;
	private DataBaseManager dataManager;
	/**
	 * Non-null only while a countdown started by Advertise is live; every lifecycle method treats
	 * null as "not running".
	 */
	CountDownTimer adTimer;
	/**
	 * Copied from the first credentials row in onCreate and compared against the literals "true"
	 * and "false"; tool buttons start their activity only when it equals "false".
	 */
	private String isRegistered;
	GoogleAnalyticsTracker tracker;
	private TextView advertiseText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", this);
		setContentView(R.layout.parent_main);
		
		initVariables();

		AdLayout = (LinearLayout) findViewById(R.id.Scroll);

		advertiseText = (TextView) findViewById(R.id.AdvertiseText);
		// The database is opened and closed around each read, and isValidDate and getRemainingDays
		// repeat this, so no connection stays open between calls.
		dataManager.open();

		Cursor c = dataManager.fetchDeviceIdCredentials();
		// Only the first row is read; with no row the field keeps its default value.
		if (c.moveToFirst()) {
			isRegistered = c.getString(c.getColumnIndex("isRegistered"));
		}
		c.close();
		dataManager.close();
		
		btnFunctions();
		// With the flag "true", a dialog shows the demo string; its OK button opens a market
		// search and then dismisses the dialog.
		if (isRegistered.equals("true")) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			 alertBuilder.setTitle("Info");
			 alertBuilder.setMessage(R.string.demo);
			 alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent link = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
						startActivity(link);
						dialog.cancel();
					}
				});
			 AlertDialog alert = alertBuilder.create();
			 alert.show();
		}
		
		// Marks the emulator as an ad test device before the banner requests its first ad.
		AdManager.setTestDevices( new String[] {     
			     "emulator", // Android emulator  
			}); 
		
		AdView adView=(AdView)findViewById(R.id.ad);
		adView.requestFreshAd();
		
		
		
		// Tapping the rotating advert strip opens the same market search as the dialog.
		AdLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent link = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
				startActivity(link);
			}
		});
		
	}

	/**
	 * Every tool button follows one pattern. Inside the validity window with the flag "false", it
	 * records a page view, dispatches it and starts the tool activity. Outside the window it shows
	 * the proText toast. Inside the window with any other flag value, the tap does nothing.
	 */
	private void btnFunctions(){
		ghostDetectorBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/GhostDetector");
						// dispatch sends the queued page view now, so each tap is reported before
						// the new activity opens.
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								GhostDetector.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		tempratureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/Temprature");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								Temprature.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		magneticBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/MagneticSensor");
						tracker.dispatch();
						// The magnetic button opens MainWindow, the magnetic-field graph screen.
						Intent intent = new Intent(MainActivity.this,
								MainWindow.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();

				}
			}
		});

		recorderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/AudioRecorder");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								Tabactivity_Recorder.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();

				}

			}
		});

		wifiBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/WifiDetector");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								WifiDetect.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		compassBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/Compass");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								Compass.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		wifiExplorer.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/WifiExplorer");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								WifiPhoneExplorer.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		torchBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (isValidDate()) {
					if (isRegistered.equals("false")) {
						tracker.trackPageView("/Torch");
						tracker.dispatch();
						Intent intent = new Intent(MainActivity.this,
								Torch.class);
						MainActivity.this.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.proText,
							Toast.LENGTH_LONG).show();
				}

			}

		});

		// The download text skips both the date check and the flag check; each tap tracks a page
		// view and opens the market search.
		txtDownload.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				tracker.trackPageView("/Download");
				tracker.dispatch();
				Intent link = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pname%3Acom.valrenor.essential_tool"));
				startActivity(link);

			}

		});

	}
	
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; it also
	 * creates the DataBaseManager that the later reads use.
	 */
	private void initVariables() {
		ghostDetectorBtn = (Button) findViewById(R.id.btnGhost);
		tempratureBtn = (Button) findViewById(R.id.btnTemprature);
		magneticBtn = (Button) findViewById(R.id.btnMagnet);
		recorderBtn = (Button) findViewById(R.id.btnRecorder);
		wifiBtn = (Button) findViewById(R.id.btnWifi);
		compassBtn = (Button) findViewById(R.id.btnCompass);
		wifiExplorer = (Button) findViewById(R.id.btnWifiExplorer);
		reminder = (TextView) findViewById(R.id.reminder);
		txtDownload = (TextView) findViewById(R.id.txtdownload);
		torchBtn = (Button) findViewById(R.id.Torch);
		dataManager = new DataBaseManager(this);
		
	}

	public boolean onPrepareOptionsMenu(Menu menu) {// this is the method to add
													// items in the menu or
													// remove items from the
													// menu
		super.onPrepareOptionsMenu(menu);
		// Clearing first stops the items from piling up, since this runs each time the menu is
		// about to be shown.
		menu.clear();
		menu
				.add(0, 0, 0, getResources().getString(R.string.facebook))
				.setIcon(R.drawable.facebook_icon);
		menu.add(0, 1, 0, getResources().getString(R.string.twitter)).setIcon(
				R.drawable.twitter_icon);

		// Upgrade sits in group 1, so setGroupVisible(0, true) touches only the two social items.
		menu.add(1, 2, 0, "Upgrade").setIcon(R.drawable.system_upgrade);
		menu.setGroupVisible(0, true);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {// this is the method
															// to identify the
															// item selected in
															// the menu
		switch (item.getItemId()) {
		case 0:// if facebook is selected build the object of intent class to
				// open the url of the app

			Intent link = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.facebook.com/pages/sample-app-page/100000000000000"));// here     parse    is    static     method
			startActivity(link);

			break;

		case 1:// if twitter is used, open the url of the twitter app

			Intent link1 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://twitter.com/#!/sample_account"));
			startActivity(link1);
			break;

			
		// Upgrade opens the in-app Upgrade activity rather than a web address.
		case 2:
			
			Intent linkd = new Intent(this, Upgrade.class);
			startActivity(linkd);
			break;
		}
		
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();

	
		// Example: an expiry 3.5 days ahead gives getRemainingDays 3 after integer division, shown
		// as "4 days left - ". With the flag "true", the expired message then overwrites it even
		// inside the window.
		if (isValidDate()) {

			reminder.setText(String.valueOf(getRemainingDays() + 1)
					+ " days left - ");

			txtDownload.setText(R.string.trialText);
			if (isRegistered.equals("true")) {
				reminder.setText("Demo version has expired! - ");
				txtDownload.setText(R.string.trialText);
			}
		} else

		{
			reminder.setText("Demo version has expired! - ");
			txtDownload.setText(R.string.trialText);

		}

		// Starting only when null keeps a second timer from stacking on one that is already
		// counting.
		if (adTimer == null)
			Advertise();
	}



	
	/**
	 * Cancelling and nulling lets the next onResume start a fresh cycle, and hiding the strip
	 * stops it staying on screen mid-cycle.
	 */
	protected void onPause() {
		if(adTimer!=null){
			adTimer.cancel();
			adTimer = null;
			AdLayout.setVisibility(View.GONE);
		}
		
		super.onPause();
	}

	protected void onDestroy() {
		
		if (adTimer!=null){
			adTimer.cancel();
			AdLayout.setVisibility(View.GONE);
			adTimer = null;
		}
		// Stops the tracker session started in onCreate.
		tracker.stop();
		super.onDestroy();
	}

	/**
	 * Reads the first app-life row, whose columns hold epoch milliseconds as strings; Long.valueOf
	 * throws NumberFormatException if one is not numeric. The result is true only when now is
	 * strictly after install and strictly before expiry. With no row it returns false.
	 */
	@SuppressWarnings("deprecation")
	private Boolean isValidDate() {
		Boolean validPeriod = false;
		dataManager.open();
		Cursor c = dataManager.fetchAppLifeDetails();

		if (c.moveToNext()) {

			String install_utc = c.getString(c.getColumnIndex("insall_date"));
			String expired_utc = c.getString(c.getColumnIndex("expiry_date"));

			long time = Long.valueOf(install_utc);
			Date install_date = new Date(time);
			Log.i("ServiceInfo", "Install service: "+install_date.toLocaleString());
			time = Long.valueOf(expired_utc);
			Date expired_date = new Date(time);
			Date now = new Date();
			if (now.compareTo(install_date) > 0
					&& now.compareTo(expired_date) < 0) {
				validPeriod = true;
			}

			// Days since install are computed only for the log and do not affect the result.
			long diff = now.getTime() - install_date.getTime();
			
			Log.i("ServiceInfo", "Difference: "+String.valueOf(diff/(24 * 60 * 60 * 1000)));
			
			Log.i("ServiceInfo", "Expire service: "+expired_date.toLocaleString());
		}
		c.close();

		dataManager.close();

		return validPeriod;

	}

	/**
	 * Returns -1 when no row exists. Otherwise it returns whole days until expiry, truncated
	 * toward zero: 36 hours ahead gives 1, and 36 hours past gives -1.
	 */
	@SuppressWarnings("deprecation")
	private int getRemainingDays() {
		int remDays = -1;
		dataManager.open();
		Cursor c = dataManager.fetchAppLifeDetails();

		if (c.moveToNext()) {

			String install_utc = c.getString(c.getColumnIndex("insall_date"));
			String expired_utc = c.getString(c.getColumnIndex("expiry_date"));

			long time = Long.valueOf(install_utc);

			Date install_date = new Date(time);
			Log.i("ServiceInfo", "Install service: "+install_date.toLocaleString());
			time = Long.valueOf(expired_utc);

			Date expired_date = new Date(time);
			Log.i("ServiceInfo", "Expire service: "+expired_date.toLocaleString());
			Date now = new Date();
			
			long diff = expired_date.getTime() - now.getTime();
			
			// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; the division drops any partial day.
			remDays = (int) (diff/(24 * 60 * 60 * 1000));
			Log.i("ServiceInfo", "Difference: "+String.valueOf(diff/(24 * 60 * 60 * 1000)));

		}

		c.close();

		dataManager.close();

		return remDays;

	}

	
	
	/**
	 * Runs a 150-second countdown that ticks every second. onFinish calls Advertise again, so the
	 * cycle repeats until a lifecycle method cancels adTimer. The strip appears on the first tick,
	 * its text changes every four seconds through Advertise6, and it hides at 121 seconds left,
	 * staying hidden for the rest of the cycle.
	 */
	private void Advertise() {
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		adTimer = new CountDownTimer(150000L, 1000L) {
			@Override
			public void onFinish() {
				Advertise();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Seconds left, truncated: the first tick arrives just under 150000 ms, giving
				// 149. A tick that lands on none of the listed values changes nothing.
				int temp = (int) (millisUntilFinished/1000L);		
				if(temp == 149){
					advertiseText.setText(getResources().getString(R.string.Advertise));
					AdLayout.setVisibility(View.VISIBLE);
					// The scale animation plays only when the strip first appears; later text
					// changes use the alpha animation.
					AdLayout.startAnimation(scaleAnimation);
				}
				else if(temp == 145){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise1));
				}
				else if(temp == 141){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise2));
				}
				else if(temp == 137){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise3));
				}
				else if(temp == 133){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise4));
				}
				else if(temp == 129){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise5));
				}
				else if(temp == 125){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise6));
				}
				else if(temp == 121) {
					AdLayout.setVisibility(View.GONE);
				}
			}
		}.start();
	}
		
}
