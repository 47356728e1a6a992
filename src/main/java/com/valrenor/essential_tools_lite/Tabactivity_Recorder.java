/*
 * Three-tab recorder screen (recorder, audio player, help) with an ad view and a promotional
 * banner that a repeating timer shows and hides. onResume starts a 150-second countdown when none
 * is running; onPause and onDestroy cancel it and hide the banner. When the countdown ends, it
 * starts a new one, so the cycle repeats while the screen is in front. The options menu opens two
 * social pages or the upgrade screen.
 */
package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class Tabactivity_Recorder extends TabActivity {

	private LinearLayout AdLayout;
	TextView advertiseText;
	CountDownTimer adTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_layout_recorder);

		// Banner row that the timer fades in and out; tapping it opens a market search.
		AdLayout = (LinearLayout) findViewById(R.id.Scroll);
		advertiseText = (TextView) findViewById(R.id.AdvertiseText);
		TabHost tabs = getTabHost();
		Resources res = getResources();
		tabs.setup();

		// ///Recorder tab for recorder
		TabHost.TabSpec spec = tabs.newTabSpec("tag1");
		Intent intent = new Intent().setClass(this, Recorderactivity.class);
		spec.setContent(intent);

		String Recorder = getResources().getString(R.string.Recorder);
		spec.setIndicator(Recorder, res.getDrawable(R.drawable.microphone_red));
		tabs.addTab(spec);

		// ///player tab for play sound or music recorded from recorder
		spec = tabs.newTabSpec("tag2");
		String AudioPlayer = getResources().getString(R.string.AudioPlayer);

		spec.setIndicator(AudioPlayer,
				res.getDrawable(R.drawable.cdaudio_mount));
		intent = new Intent().setClass(this, MusicDroid.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		// //help tab for give user to help before using app

		spec = tabs.newTabSpec("tag3");
		String Help = getResources().getString(R.string.Help);

		spec.setIndicator(Help, res.getDrawable(R.drawable.question));
		intent = new Intent().setClass(this, Help_Recorder.class);
		spec.setContent(intent);
		tabs.addTab(spec);

		// ******* enable ad ****//

		AdManager.setTestDevices(new String[] { "emulator" });

		final AdView adView = (AdView) findViewById(R.id.ad);
		adView.requestFreshAd();

		AdLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
				startActivity(link);

			}
		});
	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt each time it is prepared; without clear, every showing would add the
		// three items again.
		menu.clear();
		menu.add(0, 0, 0, getResources().getString(R.string.facebook)).setIcon(
				R.drawable.facebook_icon);

		menu.add(0, 1, 0, getResources().getString(R.string.twitter)).setIcon(
				R.drawable.twitter_icon);

		// The upgrade item is in group 1, which stays visible because only group 0 is changed
		// below.
		menu.add(1, 2, 0, "Upgrade").setIcon(R.drawable.system_upgrade);

		menu.setGroupVisible(0, true);

		return true;
	}

	/**
	 * If an option is selected on the options menu, opens the Facebook or
	 * Twitter page in a browser, or the upgrade screen
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent link;
		// Ids 0, 1 and 2 match the items added in onPrepareOptionsMenu.
		switch (item.getItemId()) {
		case 0: {

			link = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.facebook.com/pages/Sample-Utility-App/100000000000000"));
			startActivity(link);
			break;

		}

		case 1: {

			link = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://twitter.com/#!/sample_utility"));
			startActivity(link);
			break;
		}
		case 2: {

			Intent linkd = new Intent(Tabactivity_Recorder.this, Upgrade.class);
			startActivity(linkd);
			break;
		}

		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPause() {

		// Cancelling and nulling lets onResume start a fresh cycle from the beginning.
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
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only one timer runs at a time; adTimer is null on first start or after onPause.
		if (adTimer == null) {
			Advertise();
			System.out.println("i am in onresume");
		}

	}

	/**
	 * The timer runs for 150000 ms and ticks every 1000 ms; onFinish calls this method again,
	 * which replaces adTimer with a new one.
	 */
	private void Advertise() {

		// Loaded once for each cycle and reused for every text change.
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		adTimer = new CountDownTimer(150000, 1000) {

			public void onFinish() {
				Advertise();
			}

			public void onTick(long millisUntilFinished) {

				// Whole seconds left, e.g. 148700 ms gives 148; the first tick comes right away at
				// about 149 seconds, so the banner appears as the cycle starts.
				int temp = (int) (millisUntilFinished / 1000);
				if (temp == 149) {
					advertiseText.setText(getResources().getString(
							R.string.Advertise));
					AdLayout.setVisibility(View.VISIBLE);
					AdLayout.startAnimation(scaleAnimation);
				} else if (temp == 145) {
					AdLayout.startAnimation(scaleAnimation);

					advertiseText.setText(getResources().getString(
							R.string.Advertise1));
				} else if (temp == 141) {
					AdLayout.startAnimation(scaleAnimation);

					advertiseText.setText(getResources().getString(
							R.string.Advertise2));
				} else if (temp == 137) {
					AdLayout.startAnimation(scaleAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise3));
				} else if (temp == 133) {
					AdLayout.startAnimation(scaleAnimation);

					advertiseText.setText(getResources().getString(
							R.string.Advertise4));
				} else if (temp == 129) {
					AdLayout.startAnimation(scaleAnimation);

					advertiseText.setText(getResources().getString(
							R.string.Advertise5));
				} else if (temp == 125) {
					AdLayout.startAnimation(scaleAnimation);
					advertiseText.setText(getResources().getString(
							R.string.Advertise6));
				} else if (temp == 121) {
					// Hidden at 121, so the banner shows for about 28 seconds of each 150-second
					// cycle.
					AdLayout.setVisibility(View.GONE);
				}

			}
		}.start();

	}

}
