/*
 * Magnetic-field screen: it adds a GraphViewMagnetic view to the layout and registers it as the
 * sensor listener in onResume, then unregisters it in onPause and onStop. Static fields hold the
 * readout widgets and a looping MediaPlayer, so they can be reached without an instance. onCreate
 * fills those fields, onPause stops playback, and onDestroy releases the player and clears the
 * field. The advert strip, options menu and Advertise countdown work as on the launcher screen,
 * except that a translate animation replaces the alpha one.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class MainWindow extends Activity {
	private LinearLayout layoutLinear;
	private GraphViewMagnetic mGraphView;

	private SensorManager mSensorManager;
	private LinearLayout AdLayout;
	CountDownTimer adTimer;
	static TextView advertiseText;
	
	public static MediaPlayer mp; // plays the looping beep sound
	static Button next;// btn display use Info
	/**
	 * These static views point into the layout of the latest created instance; onCreate reassigns
	 * them every time.
	 */
	static TextView percent1;
	static ImageView img;
	static Button mute;
	static EditText xVal,yVal,zVal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		setContentView(R.layout.main_layout_magnetic);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		AdLayout = (LinearLayout)findViewById(R.id.Scroll);
		xVal =  (EditText)findViewById(R.id.xVal);
		yVal =  (EditText)findViewById(R.id.yVal);
		zVal =  (EditText)findViewById(R.id.zVal);
		percent1 = (TextView)findViewById(R.id.txtPercent);
		img=(ImageView)findViewById(R.id.imgVolumeBar);
		mute = (Button)findViewById(R.id.btnMute);
		layoutLinear = (LinearLayout) findViewById(R.id.temp);
		next = (Button) findViewById(R.id.btnInfo);

		// we add the graph view on the linear layout of the xml file
		mGraphView = new GraphViewMagnetic(this);
		// The graph is built in code and appended to the temp layout at wrap_content size.
		mGraphView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mGraphView.setBackgroundColor(Color.RED);
		layoutLinear.addView(mGraphView);
		
		advertiseText = (TextView)findViewById(R.id.AdvertiseText);
		
		final LayoutInflater inflater = getLayoutInflater();

		AdLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent link = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
				startActivity(link);
			}
		});


		// The info button inflates the about layout anew on each tap. The OK handler is empty
		// because an AlertDialog button dismisses the dialog by itself.
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				View viewlayout = inflater.inflate(R.layout.about_magnetic,
						null);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainWindow.this);
				builder.setView(viewlayout);
				builder.setTitle(R.string.app_name);
				builder.setIcon(R.drawable.app_icon);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				alertDialog.show();

			}

		});
		
		// MediaPlayer.create returns null on failure, and the exception that setLooping then
		// throws is caught, so mp can stay null; onPause and onDestroy both allow for that.
		try{
		mp = MediaPlayer.create(MainWindow.this, R.raw.beep3); // we create
																// the track
																// for the
																// alarm
		mp.setLooping(true);
		}
		catch(Exception e){
			
		}
		
		AdManager.setTestDevices( new String[] {     
			     "emulator", // Android emulator  
			}); 
		
		AdView adView=(AdView)findViewById(R.id.ad);
		adView.requestFreshAd();
		
		

	}// on create

	public boolean onPrepareOptionsMenu(Menu menu) {// this is the method to add
													// items in the menu or
													// remove items from the
													// menu
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu
				.add(0, 0, 0, getResources().getString(R.string.facebook))
				.setIcon(R.drawable.facebook_icon);
		menu.add(0, 1, 0, getResources().getString(R.string.twitter)).setIcon(
				R.drawable.twitter_icon);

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
		// This integer-sensor registerListener returns false when no magnetic sensor could be
		// registered; OK on the resulting dialog closes the screen.
		boolean isavailable = mSensorManager.registerListener(mGraphView,
				SensorManager.SENSOR_MAGNETIC_FIELD);
		if (!isavailable) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			 alertBuilder.setTitle("Info");
			 alertBuilder.setMessage("Magnetic sensor not available");
			 alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
			 AlertDialog alert = alertBuilder.create();
			 alert.show();
		}
		// The null check keeps a timer that is still running from being doubled.
		if(adTimer==null){
			Advertise();
			System.out.println("i am in onresume");
		}
	}

	@Override
	protected void onStop() {
		System.out.println("Stop");
		// Repeats the unregister from onPause; removing a listener that is no longer registered
		// has no effect.
		mSensorManager.unregisterListener(mGraphView);
		super.onStop();
	}

	
	@Override
	protected void onPause() {
		System.out.println("Pause");
		super.onPause();
		// Removed on pause so sensor events stop reaching the graph while the screen is not in the
		// foreground.
		mSensorManager.unregisterListener(mGraphView);
		// stop is wrapped because mp may be null, or in a state where stop throws.
		try{
			mp.stop();
		}catch(Exception e){
		
		}
		// Cancelling and nulling here lets the next onResume start a fresh advert cycle.
		if (adTimer != null){
			adTimer.cancel();
			adTimer=null;
			AdLayout.setVisibility(View.GONE);
		}

	}

	protected void onDestroy() {
		// The player is released with this instance, and the static reference cleared.
		if (mp != null)
			mp.release();
		mp=null;
		if (adTimer != null){
			adTimer.cancel();
			AdLayout.setVisibility(View.GONE);
			adTimer=null;
		}
		super.onDestroy();
	}

	/**
	 * Same cycle as the launcher screen: a 150-second timer restarts itself from onFinish. It
	 * shows the strip at 149 seconds left, changes the text every four seconds with a translate
	 * animation, and hides the strip at 121.
	 */
	private void Advertise() {
		final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		adTimer = new CountDownTimer(150000L, 1000L) {
			@Override
			public void onFinish() {
				Advertise();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 145300 ms left truncates to 145, the first text change after the strip
				// appears.
				int temp = (int) (millisUntilFinished / 1000L);

				if (temp == 149) {
					advertiseText.setText(getResources().getString(R.string.Advertise));
					AdLayout.setVisibility(View.VISIBLE);
					AdLayout.startAnimation(scaleAnimation);
				} else if (temp == 145) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise1));
				} else if (temp == 141) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise2));
				} else if (temp == 137) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise3));
				} else if (temp == 133) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise4));
				} else if (temp == 129) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise5));
				} else if (temp == 125) {
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise6));
				} else if (temp == 121) {
					AdLayout.setVisibility(View.GONE);
				}
			}
		}.start();
	}
	
}
