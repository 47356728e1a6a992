/*
 * Runs a magnetic-field screen. onResume registers a GraphView as the magnetic sensor listener.
 * GraphView draws into the static img and layout2 views set here and plays its own static player
 * mp1, which onPause stops and releases. A looping background tone in mp starts on resume and
 * pauses on pause, and the static muteon and muteoff flags, toggled from the options menu, decide
 * which mute item shows and whether either sound starts. A 150-second CountDownTimer cycles
 * promotional text in AdLayout and restarts itself until pause or destroy cancels it.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class GhostDetector extends Activity{

	private SensorManager mSensorManager;
	private GraphView mGraphView;	
	private MediaPlayer mp = null;
	/**
	 * Set by the mute item and cleared by the unmute item; GraphView reads it before starting its
	 * sound, and onResume reads it before restarting mp.
	 */
	public static boolean muteon = false;
	public static boolean muteoff = false;
	/**
	 * layout2 and img are static so GraphView, which holds only a Context, can swap the pictures
	 * here on each reading.
	 */
	public static LinearLayout layout2;
	static ImageView img;
	/**
	 * Read once in onCreate from DataManager; false makes the intro dialog appear.
	 */
	private boolean showGhostAgain;
	private DataManager ghostManager;
	private LinearLayout AdLayout;
	TextView advertiseText;
	CountDownTimer countDownTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Get an instance of the SensorManager
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		ghostManager = new DataManager(this);
		AdLayout = (LinearLayout) findViewById (R.id.Scroll);
		ghostManager.connectDB();
		this.showGhostAgain = ghostManager.getBoolean("showGhostAgain");
		ghostManager.closeDB();
		advertiseText = (TextView) findViewById(R.id.AdvertiseText);
		// Checking the box writes true under the same key, so the intro dialog stops appearing on
		// later launches; unchecking writes false again.
		if(!this.showGhostAgain){
			View viewlayout = getLayoutInflater().inflate(R.layout.intro_ghost, null);
			CheckBox chk = (CheckBox) viewlayout.findViewById(R.id.chkShow);
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ghostManager.connectDB();
					if(isChecked)
						ghostManager.setBoolean("showGhostAgain", true);
					else
						ghostManager.setBoolean("showGhostAgain", false);
					ghostManager.closeDB();
				}
			});
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(viewlayout);
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.drawable.app_icon);
			AlertDialog alertDialog = builder.create();
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				//Do nothing 
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
});
			alertDialog.show();
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1); 
		layout2 = (LinearLayout) findViewById(R.id.layout2);

		// mGraphView is created here but only receives readings after onResume registers it.
		layout.addView(new DrawView(this));

		mGraphView = new GraphView(this);
		img = (ImageView) findViewById(R.id.img);
		// MediaPlayer.create returns null when the sound cannot be prepared, so setLooping then
		// throws and the empty catch leaves mp null; every later use of mp checks for null or sits
		// in a try.
		try {
			mp = MediaPlayer.create(this, R.raw.backtone);
			mp.setLooping(true);
		} catch (Exception e) {

		}
		AdManager.setTestDevices( new String[] 
                                              { 
                "emulator"})  	;             // Android SDK emulator 


		final AdView adView = (AdView) findViewById(R.id.ad);
		adView.requestFreshAd();
		
		// Tapping the promotional strip opens a market search through ACTION_VIEW.
		AdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname%3Acom.example.privacy_app"));
				startActivity(link);

			}
		});
		
	}

	protected void onStop() {

		mSensorManager.unregisterListener(mGraphView);
		super.onStop();
	}

	protected void onPause() {

		super.onPause();
		// mp is only paused, not released, so onResume can start it again from the same position.
		if (mp != null && mp.isPlaying())
			mp.pause();
		// Stops, releases and drops the ghost sound owned by GraphView so it does not keep playing
		// in the background. GraphView creates a new player on the next reading above 500.
		if (GraphView.mp1 != null) {
			if (GraphView.mp1.isPlaying())
				GraphView.mp1.stop();
			GraphView.mp1.release();
			GraphView.mp1 = null;
			System.out.println("hurreeyyyyyy");
		}
		mSensorManager.unregisterListener(mGraphView);
		// Cancelling and nulling the timer lets onResume start a fresh cycle, since it only calls
		// Advertise when countDownTimer is null.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
			
			AdLayout.setVisibility(View.GONE);
		}
	}
	
	protected void onDestroy(){
		if(countDownTimer!=null){
		countDownTimer.cancel();
		AdLayout.setVisibility(View.GONE);
		countDownTimer = null;
		}
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

     /**
      * Rebuilds the menu each time it opens. Mute and unmute sit in groups 0 and 1, and at most
      * one is shown. With both flags false at start, mute shows; after mute, muteon is true and
      * muteoff false, so unmute shows; after unmute, muteon is false and mute shows again.
      */
     public boolean onPrepareOptionsMenu(Menu menu) {
		
    	 super.onPrepareOptionsMenu(menu);
		menu.clear();
		menu.add(0, 0, 0, R.string.Music_lbl_off).setIcon(R.drawable.speaker_mute);
		menu.add(1, 1, 0,R.string.music_lbl_on).setIcon(R.drawable.speakeron);
		menu.add(2, 2, 0,R.string.About_lbl).setIcon(R.drawable.information1);
		menu.add(3, 3, 0,this.getResources().getString(R.string.facebook)).setIcon(R.drawable.facebook_icon);
		menu.add(3, 4, 0,this.getResources().getString(R.string.twitter)).setIcon(R.drawable.twitter_icon);
		menu.add(4, 5, 0,"Upgrade").setIcon(R.drawable.system_upgrade);
		menu.setGroupVisible(0, false);
		menu.setGroupVisible(1, false);
		menu.setGroupVisible(3, true);
		menu.setGroupVisible(4, true);
		if (!muteon) {
			menu.setGroupVisible(0, true);
		} else if (muteon && !muteoff) {
			menu.setGroupVisible(1, true);
		}
		return true;
	}
	

	/**
	 * Item ids match those given in onPrepareOptionsMenu; every case ends in the superclass call.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// Mute pauses both players but only flips the flags when mp exists, so with no background
		// tone the menu keeps offering mute.
		case 0:
			if (mp != null) {
				mp.pause();
				muteon = true;
				muteoff = false;
			}

			if (GraphView.mp1 != null) {
				GraphView.mp1
						.pause();
			}

			break;
		case 1:
			// Unmute restarts only the background tone; the ghost sound resumes when a later
			// reading above 500 reaches GraphView.
			playSong();
			muteoff = true;
			muteon = false;

			break;
		case 2:
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
			.getSystemService(LAYOUT_INFLATER_SERVICE);
	View layout = inflater.inflate(R.layout.about_ghostdetector,
			(ViewGroup) findViewById(R.layout.main));
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.information);
	builder.setView(layout);
	builder.setIcon(R.drawable.app_icon);
	AlertDialog alertDialog = builder.create();
	alertDialog
			.setButton(this.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
	alertDialog.show();
            break;
		case 3 :
			
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/example-app-page"));
			startActivity(link);
			break;
			
		case 4 :
			
			Intent link1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/example_app"));
			startActivity(link1);
			break;
			
		case 5 :
			Intent linkd = new Intent(GhostDetector.this, Upgrade.class);
			startActivity(linkd);
				
	}
		return super.onOptionsItemSelected(item);
}

	
	
	
	protected void onResume() {

		super.onResume();
		 // registerListener returns false when the device has no magnetic sensor; the dialog's OK
		 // button then closes the activity.
		 boolean isavailable = mSensorManager.registerListener(mGraphView, SensorManager.SENSOR_MAGNETIC_FIELD);
		 if(!isavailable)
		 {
			 AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GhostDetector.this);
			 alertBuilder.setTitle("Info");
			 alertBuilder.setMessage("Magnetic sensor not available");
			 alertBuilder.setPositiveButton("OK",
			 new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 dialog.cancel();
					 GhostDetector.this.finish();
				 }
			 });

			 AlertDialog alert = alertBuilder.create();
			 alert.show();
		 }
		// Skipped while muted so the mute choice survives a pause and resume.
		if (!muteon && mp != null)
			mp.start();
		// Starts the banner cycle on the first resume and after onPause has cancelled and cleared
		// the timer.
		if(countDownTimer==null){
			Advertise();
		}
	}

	private void playSong() {
		try {
			mp.setLooping(true);
			mp.start();

		} catch (Exception e) {

		}
	}
	/**
	 * Runs a 150-second countdown that ticks each second; temp is whole seconds left, so the first
	 * tick reads 149. The strip appears with a scale animation at 149, changes text with a slide
	 * every 4 seconds through 125, and hides at 121. That leaves it shown for about 28 of the 150
	 * seconds before onFinish starts the next cycle.
	 */
	private void Advertise(){
		final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
		 countDownTimer = new CountDownTimer(150000, 1000) {
			public void onTick(long millisUntilFinished) {
				int temp = (int) (millisUntilFinished/1000);
				if (temp == 149){

					advertiseText.setText(getResources().getString(R.string.Advertise));
					AdLayout.setVisibility(View.VISIBLE);
					AdLayout.startAnimation(scaleAnimation);
				}else if (temp == 145)
				{


					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise1));
				}else if (temp == 141)
				{
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise2));

				}else if (temp == 137)
				{

					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise3));
				}else if (temp == 133)
				{

					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise4));
				}else if (temp == 129)
				{
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise5));
				}else if (temp == 125)
				{
					AdLayout.startAnimation(translateAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise6));
				}else if (temp == 121)
					AdLayout.setVisibility(View.GONE);
			}

			public void onFinish() 
			{
				Advertise();

			}
		}.start();
	}
}
