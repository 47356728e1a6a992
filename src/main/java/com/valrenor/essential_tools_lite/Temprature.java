/*
 * Shows the temperature sensor's reading in Celsius and Fahrenheit over a custom view, keeps a
 * daily minimum and maximum in DataManager storage, and cycles a promotion banner. onCreate
 * registers the sensor listener, builds the layout, wires the unit toggles and starts the nightly
 * reset timer. Each onSensorChanged reading updates static x and the converted strings, then
 * calculateMinMax compares x with the stored min and max and redraws their labels in the unit
 * stored under "value" (1 Celsius, 2 Fahrenheit). Every DataManager access is bracketed by
 * connectDB and closeDB. adTimer runs only while the screen is resumed, and count runs until
 * onDestroy.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.text.DecimalFormat;
import java.util.Date;

public class Temprature extends Activity implements SensorListener{
	private TextView celciusVal,fahrenheitVal,advertiseText,maxTemprature,minTemprature;
	private Button Next;
	CountDownTimer adTimer;
	private SensorManager mSensorManager;
	private LinearLayout AdLayout;
	private SampleView sam;
	private DataManager thermManager;
	/**
	 * Set by calculateMinMax alongside the stored values; the labels are drawn from storage, not
	 * from these fields.
	 */
	float maxTemp,minTemp;
	int setflag=0;
	ImageView imgview;
	/**
	 * True once the user has ticked the intro checkbox, which suppresses the intro dialog on later
	 * launches.
	 */
	private boolean showTempAgain;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// instchining sensor manger
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Readings arrive in onSensorChanged, where values[0] is taken as degrees Celsius; the
		// listener is removed in onDestroy.
		mSensorManager.registerListener(this,SensorManager.SENSOR_TEMPERATURE);
		
		thermManager = new DataManager(this);
		thermManager.connectDB();
		showTempAgain = thermManager.getBoolean("showTempAgain");
		thermManager.closeDB();
		
		// Ticking the box stores true and unticking stores false again, so the choice only takes
		// effect on the next launch.
		if (!showTempAgain) {
			View viewlayout = getLayoutInflater().inflate(R.layout.intro_temp, null);
		    CheckBox chk = (CheckBox) viewlayout.findViewById(R.id.chkShow);
		    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					thermManager.connectDB();
					if (isChecked){
						thermManager.setBoolean("showTempAgain", true);
					}else {					
						thermManager.setBoolean("showTempAgain", false);				
					}	
					thermManager.closeDB();
				}
			});
		    
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setView(viewlayout);
		    builder.setTitle(R.string.app_name);
		    builder.setIcon(R.drawable.app_icon);
		    final AlertDialog alertDialog = builder.create();
		    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
		        // Left empty because pressing a dialog button already dismisses it.
		        public void onClick(DialogInterface dialog, int which) {
		       
		       }});
		    alertDialog.show();
		    }
		
		
		
		 sam = new SampleView(this);
		 sam.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		 thermManager.connectDB();
		 // Each launch starts in Celsius mode, whatever unit was picked last time; calculateMinMax
		 // and the toggles read this key.
		 thermManager.setInt("value", 1);
		 thermManager.closeDB();
		 
		//creating layout
		 FrameLayout frm=new FrameLayout(this);
		 frm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT));
		   // sam is added first, so the inflated text layout is drawn on top of it.
		   frm.addView(sam);
		//inflate view in framelayout
		   View row=getLayoutInflater().inflate(R.layout.textview, frm);
		   AdLayout = (LinearLayout)row.findViewById(R.id.Scroll);
		   advertiseText=(TextView)row.findViewById(R.id.AdvertiseText);
		   celciusVal = (TextView)row.findViewById(R.id.CelciousVal);
		   fahrenheitVal = (TextView)row.findViewById(R.id.FahrVal);
		   Next=(Button)row.findViewById(R.id.Next);
		   minTemprature = (TextView)row.findViewById(R.id.minTemp);
		   maxTemprature = (TextView)row.findViewById(R.id.maxTemp);
		   Next.setTextSize(18);
		   celciusVal.setTextColor(Color.BLACK);
		   celciusVal.setTextSize(40);
		   
		 
		   fahrenheitVal.setTextColor(Color.BLACK);
		   fahrenheitVal.setTextSize(20);
		   minTemprature.setTextSize(20);
		   maxTemprature.setTextSize(20);
		   maxTemprature.setTextColor(Color.BLACK);
		   minTemprature.setTextColor(Color.BLACK);
		   
		   //set view on screen
		   setContentView(frm);
		   
         // Needs celciusVal and fahrenheitVal to be found first, since it attaches their click
         // listeners.
         celcius();
         
         
         Next.setOnClickListener(new View.OnClickListener() {
     		
     		public void onClick(View v) {
     			Intent intent=new Intent(Temprature.this,Tabactivity_temprature.class);
     			startActivity(intent);
     		}
     	});
         
         
         AdLayout.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
     			// Tapping the banner opens a market search for the promoted app's package name.
     			Intent link=new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
     			startActivity(link);     			
     		}
     	});
         
		   
         // Runs before any reading arrives, so it uses whatever static x already holds: on a fresh
         // process NaN, which no comparison takes as the day's min or max.
         calculateMinMax();  
    	 // Starts the countdown to the first nightly reset of min and max.
    	 MinMax();
    	 
    	 AdView adView = (AdView)findViewById(R.id.ad);  
	     adView.requestFreshAd();
    
       
	}	
	
	//creating option menu
		public boolean onPrepareOptionsMenu(Menu menu) {  
			super.onPrepareOptionsMenu(menu);  
			// onPrepareOptionsMenu runs every time the menu opens, so without clearing, the items
			// would be added again on each opening.
			menu.clear();		  
			menu.add(0, 0, 0,this.getResources().getString(R.string.facebook)).setIcon(R.drawable.facebook_icon);		
			menu.add(0, 1, 0,this.getResources().getString(R.string.twitter)).setIcon(R.drawable.twitter_icon);
			menu.add(1, 2, 0,"Upgrade").setIcon(R.drawable.system_upgrade);
			menu.setGroupVisible(0, true);
			return true;  
		}
		//creating option menu end

		//Option menu selected Items
		public boolean onOptionsItemSelected(MenuItem item) {
			// Ids match the add calls above: 0 and 1 open web pages, 2 opens Upgrade; other ids go
			// straight to the superclass.
			switch(item.getItemId()) {
			case 0:		
				Intent link=new Intent(Intent.ACTION_VIEW,Uri.parse("http://social.example/pages/tools-app"));
				startActivity(link);
				break;
				
			case 1:		
				Intent link1=new Intent(Intent.ACTION_VIEW,Uri.parse("http://microblog.example/tools_app"));
				startActivity(link1);
				break;	
				
			case 2:		
				Intent linkd=new Intent(Temprature.this,Upgrade.class);
				startActivity(linkd);
				break;
			}	  
			return super.onOptionsItemSelected(item); 	
		}

		
		
	private void celcius() {
		// Switches to Celsius by enlarging its value and storing 1 under "value"; the min/max
		// labels return to °C only when the next reading makes calculateMinMax redraw them.
		celciusVal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				celciusVal.setTextSize(40);
				thermManager.connectDB();
				thermManager.setInt("value", 1);
				thermManager.closeDB();
				fahrenheitVal.setTextSize(20);
			}
		});
		
		fahrenheitVal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fahrenheitVal.setTextSize(40);
				thermManager.connectDB();
				thermManager.setInt("value", 2);
				thermManager.closeDB();
				celciusVal.setTextSize(20);
			
				// Converts the stored Celsius range at once instead of waiting for the next
				// reading, e.g. a min of 18 becomes 18*1.8+32 = 64.4 °F.
				DecimalFormat df = new DecimalFormat("##.## ");
				thermManager.connectDB();
				float celmin = thermManager.getFloat("min");
				float Fahrenheit1 =(float) ((celmin*1.8) +32);
				String celmin1 = df.format(Fahrenheit1);
				minTemprature.setText("Min: "+celmin1+" \u00B0F");
				float celmax = thermManager.getFloat("max");
				float Fahrenheit11 =(float) ((celmax*1.8) +32);
				String celmax1 = df.format(Fahrenheit11);
				maxTemprature.setText("Max: "+celmax1+" \u00B0F");
				thermManager.closeDB();
			}
		});
		
		
	}

	

	  @SuppressWarnings({ "deprecation", "unused" })
	private void MinMax() {
		// Only the hour and minute of d are used, 23 and 59; its date and seconds are ignored.
		Date d=new Date();
		  d.setHours(23);
	        d.setMinutes(59);
	        int Hour= d.getHours();
	        int Minute=d.getMinutes();
	        
	        Date date=new Date();
	        int hour=date.getHours();
	        
			// This is 23:59 tonight; at 10:00 the delay is 13 h 59 min. After that, MyCount
			// repeats every 24 h.
			Date d1 =new Date(date.getYear(), date.getMonth(), date.getDate(),Hour ,Minute);
	        // In milliseconds, the unit MyCount expects; the 1000 ms tick interval is unused
	        // because MyCount.onTick does nothing.
	        long diff=d1.getTime() - date.getTime();
			count = new MyCount(diff,1000);
			count.start();	
	}
	  
	  
	  
		@Override
		protected void onPause() {
			super.onPause();
			// Stops the banner cycle and hides the banner while the screen is not in front.
			if(adTimer !=null){
				adTimer.cancel();
				adTimer = null;
				AdLayout.setVisibility(View.GONE);					
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			
			// The banner cycle restarts from its beginning on each resume because onPause nulls adTimer.
			if(adTimer ==null){
				Advertise();
			}
		}
	

	  
		@Override
		protected void onDestroy() {
			if(adTimer!=null){
				adTimer.cancel();
				AdLayout.setVisibility(View.GONE);
				adTimer = null;
			}	
			// The listener and the daily reset were started in onCreate and end with this screen.
			mSensorManager.unregisterListener(this);
			count.cancel();
			super.onDestroy();
		}	
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	
	/**
	 * Static, so the last reading and its conversions outlive this Activity instance within the
	 * process; the strings stay null until the first reading.
	 */
	static float x = Float.NaN;
	static String Fahrenheit2;
	static String Kelvin2;
	static String Delisle2;
	static String Newton2;
	static String Rankine2;
	static String Reaumur2;
	static String Romer2;
	//Temprature changes
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_TEMPERATURE) {
		
			// Celcius
			DecimalFormat df = new DecimalFormat("##.## ");
			x = values[0];
			String x1 = df.format(x);
			celciusVal.setText(x1+" \u00B0C");
			
			// Fahrenheit
			float Fahrenheit1 =(float) ((x*1.8) +32);
			Fahrenheit2 = df.format(Fahrenheit1);	
			fahrenheitVal.setText(Fahrenheit2+" \u00B0F");
			
			

			
			// Runs after x is set, so this reading is the one compared with the stored range.
			calculateMinMax();
			
			
			// Kelvin 
			float Kelvin1 =(float) (x +273.15);
			Kelvin2 = df.format(Kelvin1);
			
			// Delisle
			float Delisle1 =(float) (1.5 *(100-x));
			Delisle2 = df.format(Delisle1);
					
			//Newton 
			float Newton1 = (float) (x * 0.33);
			Newton2 = df.format(Newton1);
			
			//Rankine 
			float Rankine1 = (float) ((x+273.15 ) * 1.8);
			Rankine2 = df.format(Rankine1);
			
			//Reaumur
			float Reaumur1 = (float) (x * 0.8);
			Reaumur2 = df.format(Reaumur1);
			
			//Romer
			float Romer1 =(float) ((x * 0.525) +7.5);
			Romer2 = df.format(Romer1);
			
		}
	}
	
		
	private void calculateMinMax(){
		thermManager.connectDB();
		// No stored "min" means no range yet, so both ends are seeded with 60 and -30 and this
		// call compares nothing; any later reading between -30 and 60 then lies below the min and
		// above the max and replaces both, e.g. 22 °C makes min and max 22.
		if (thermManager.exists("min")) {
			float min = thermManager.getFloat("min");
			float max = thermManager.getFloat("max");
			// With x NaN both comparisons are false, so nothing is stored.
			if (x < min) {
				minTemp = x;
				thermManager.setFloat("min", x);
			}
			if (x > max) {
				maxTemp = x;
				thermManager.setFloat("max", x);
			}
		}else {
			minTemp = 60;
			maxTemp = -30;
			thermManager.setFloat("min", minTemp);
			thermManager.setFloat("max", maxTemp);
		}	
		
		// utility to show data in fahrenheit if the value =2
		if (thermManager.getInt("value") == 2) {
			DecimalFormat df = new DecimalFormat("##.## ");
			
			float celmin = thermManager.getFloat("min");
			float Fahrenheit1 =(float) ((celmin*1.8) +32);
			String celmin1 = df.format(Fahrenheit1);
			minTemprature.setText("Min: "+celmin1+" \u00B0F");
			float celmax = thermManager.getFloat("max");
			float Fahrenheit11 =(float) ((celmax*1.8) +32);
			String celmax1 = df.format(Fahrenheit11);
			maxTemprature.setText("Max: "+celmax1+" \u00B0F");
					
		}else {
			minTemprature.setText("Min: " + String.valueOf(thermManager.getFloat("min")) + " \u00B0C");
			maxTemprature.setText("Max: " + String.valueOf(thermManager.getFloat("max")) + " \u00B0C");
		}	
		thermManager.closeDB();
	}
	
	
	//Advertise screen	
	private void Advertise() {
		// Loaded once per cycle and reused by every step of it.
		final Animation scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.scale);
        final Animation rotateAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate); 
		// A 150 s cycle ticking once per second; the banner is visible for roughly its first 28 s.
		adTimer=new CountDownTimer(150000,1000) {			
				public void onTick(long millisUntilFinished) {
					// Whole seconds left, rounded down: the first tick comes right at start with
					// just under 150000 ms, so temp is 149 and the banner appears at once, then
					// every 4 s it switches to the next text until it hides at 121.
					int temp=(int) (millisUntilFinished/1000);
					
					if(temp == 149){
						advertiseText.setText(getResources().getString(R.string.Advertise));
						AdLayout.setVisibility(View.VISIBLE);
						AdLayout.startAnimation(scaleAnimation);
					}else if(temp == 145){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise1));
					}else if(temp == 141){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise2));
					}else if(temp == 137){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise3));
					}else if(temp == 133){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise4));
					}else if(temp == 129){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise5));
					}else if(temp == 125){
						AdLayout.startAnimation(rotateAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise6));
					}else if(temp ==121){
						AdLayout.setVisibility(View.GONE);
					}			
				}
				public void onFinish() {
					// Restarts itself, so the cycle repeats every 150 s until onPause or onDestroy
					// cancels adTimer.
					Advertise();
				}
		}.start();
	}
	
	/**
	 * Replaced by each onFinish and cancelled in onDestroy.
	 */
	MyCount count;
	 class MyCount extends CountDownTimer {
	
		    public MyCount(long millisInFuture, long countDownInterval) {
		        super(millisInFuture, countDownInterval);
		    }
	
		    /**
		     * Resets the stored range to the seed values 60 and -30 so the next reading between
		     * them sets both ends, then starts a new 24-hour countdown (86400000 ms); the labels
		     * keep the old range until that reading arrives.
		     */
		    public void onFinish() {
		    	thermManager.connectDB();
		    	thermManager.setFloat("min", 60);
		        thermManager.setFloat("max", -30);
		        thermManager.closeDB();
		        count = null;
		        count= new MyCount(60*60*24*1000, 1000);
				count.start();
		    }
	
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
		
		}
	 
	 

}
