package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Main screen. Buttons start CamService in single or burst mode or open other screens, a countdown
 * cycles advertisement texts, and one shared Camera is opened on resume and released on pause or
 * back.
 */
public class SpyCameraActivity extends Activity {
	
private Button btnSinglePic,btnBurstPic,btnGallery,btnSettings,btnAbout;
private TemporaryDataManager spyCamData;
private TextView advertiseText,link,orgLink;
private LinearLayout AdLayout;
CountDownTimer adTimer;
/**
 * Static so initCamera and destroyCamera work without an instance; at most one Camera is held at a
 * time.
 */
static	Camera camera=null;

private boolean showCameraAgain;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	getWindow().requestFeature ( Window.FEATURE_NO_TITLE ); 
    	setContentView(R.layout.main_screen);
  
    	spyCamData=new TemporaryDataManager(this);
      
        btnSinglePic = (Button) findViewById(R.id.btnSinglePic);
        btnBurstPic = (Button) findViewById(R.id.btnBurstPic);
        btnGallery = (Button) findViewById(R.id.btnGallery);
        btnSettings = (Button) findViewById(R.id.btnSettings);
        btnAbout=(Button)findViewById(R.id.btnAbout);
        AdLayout=(LinearLayout)findViewById(R.id.Scroll);
        
    	spyCamData.connectDB();
		showCameraAgain=spyCamData.getBoolean("showCameraAgain");
		spyCamData.closeDB();
    
        advertiseText=(TextView)findViewById(R.id.AdvertiseText);
        // While the stored flag is false the intro dialog appears on every create; ticking the
        // checkbox stores true and ends that.
        if(showCameraAgain==false){
    		  View viewlayout = getLayoutInflater().inflate(R.layout.intro_camera, null);
    		  CheckBox chk=(CheckBox)viewlayout.findViewById(R.id.chkShow);
    		  
    		  chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      			
      			@Override
      			public void onCheckedChanged(CompoundButton buttonView,
      					boolean isChecked) {
      				
      				spyCamData.connectDB();
      				if(isChecked){
      					spyCamData.setBoolean("showCameraAgain", true);
      				}else{
      					spyCamData.setBoolean("showCameraAgain", false);
      				}
      				spyCamData.closeDB();
      			}
      		});
       
              AlertDialog.Builder builder=new AlertDialog.Builder(this);  
    		  builder.setView(viewlayout);
     		  builder.setTitle(R.string.app_name);
    		  builder.setIcon(R.drawable.app_icon);
    		  AlertDialog alertDialog = builder.create();
    	 	    // Ok only dismisses the dialog; the checkbox listener has already saved the
    	 	    // choice.
    	 	    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface arg0, int arg1) {
		    	  
		      }
		}); 
    	 	   
    	 	    alertDialog.show();
    	  }
   
        
        AdLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent linkk = new Intent( Intent.ACTION_VIEW,
      		  		Uri.parse("market://search?q=pname%3Acom.valrenor.ultimate_privacy_app"));
			 startActivity(linkk);		
				
				
			}
		});
        
        
        
        btnSinglePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    		
				System.out.println("onClick-btnSinglePic");
				spyCamData.connectDB();
				// The intent carries no extras; the mode travels through the stored "isSingleMode"
				// value, so it is written before the service starts.
				spyCamData.setBoolean("isSingleMode", true);
				spyCamData.closeDB();
		        Intent singleMode= new Intent(SpyCameraActivity.this, CamService.class);
		        startService(singleMode);
		        
	
				
			}
		});
        
        btnBurstPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println("onClick-btnBurstPic");
				spyCamData.connectDB();
				spyCamData.setBoolean("isSingleMode", false);
				spyCamData.closeDB();
		        Intent burstMode= new Intent(SpyCameraActivity.this, CamService.class);
		        startService(burstMode);
			
			}
		});
        
        
        btnSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent settingsIntent= new Intent(SpyCameraActivity.this, BurstModeSettings.class);
				startActivity(settingsIntent);
				
			}
		});
        
        btnGallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent galleryIntent= new Intent(SpyCameraActivity.this, SpyCameraGallery.class);
				startActivity(galleryIntent);
				
			}
		});
        
        btnAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE); 
			    View layout = inflater.inflate(R.layout.spycam_about,
			   (ViewGroup) findViewById(R.layout.main_screen)); 
			    link=(TextView)layout.findViewById(R.id.link);
			    orgLink=(TextView)layout.findViewById(R.id.org_link);
			    
			link.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		
					Intent link = new Intent( Intent.ACTION_VIEW,
	      		  		Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
					 startActivity(link);	
					
				}
			});
			    
		orgLink.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						
						Intent link = new Intent( Intent.ACTION_VIEW,
		       	         		Uri.parse("http://www.toolmaker.example/android.html"));
		       	         			startActivity(link);
					}
				});
			    
			    
			        AlertDialog.Builder builder=new AlertDialog.Builder(SpyCameraActivity.this);
			        builder.setTitle(R.string.txt_about);
			        builder.setView(layout);
			        AlertDialog alertDialog = builder.create();
				    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		    		      public void onClick(DialogInterface dialog, int which) {
		    		      }
		    		}); 

				    alertDialog.show();
			
			}
		});
     	   
   
    }
    
    
    
    
    public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every prepare, so clear() keeps items from piling up. Items 0 and
		// 1 are in group 0; Upgrade is in group 1.
		menu.clear();
		menu.add(0, 0, 0, getResources().getString(R.string.facebook))
		.setIcon(R.drawable.facebook_icon);
		menu.add(0, 1, 0, getResources().getString(R.string.twitter))
		.setIcon(R.drawable.twitter_icon);
		 menu.add(1, 2, 0, "Upgrade")
			.setIcon(R.drawable.system_upgrade);
		menu.setGroupVisible(0, true);
		return true;
	}
    
    
 
    
    
    public boolean onOptionsItemSelected(MenuItem item) {
		
    	switch (item.getItemId()){
		
    	case 0:	
    		Intent link = new Intent( Intent.ACTION_VIEW,
      		  		Uri.parse("http://www.facebook.com/pages/Sample-App/100000000000000"));
      		  		startActivity(link);	
					break;
    	case 1:	
    		Intent link1 = new Intent( Intent.ACTION_VIEW,
    		  		Uri.parse("http://twitter.com/#!/sample_app"));
    		  		startActivity(link1);	
					break;
					
    	case 2:
    	   Intent linkd = new Intent(SpyCameraActivity.this,
        	         		Upgrade.class);
   	         			startActivity(linkd);
					   break;	     		  		

			
    	}
    	// Each case breaks to here, so every item also reaches the superclass and its result is
    	// returned.
    	return super.onOptionsItemSelected(item);
	}
    
   
    public void onBackPressed() {
    	super.onBackPressed();
    	// onPause also calls destroyCamera; a second call does nothing because the field is
    	// already null.
    	destroyCamera();
    	
    }
    
   protected void onPause() {
	   
	super.onPause();
	destroyCamera();
	 // Clearing adTimer lets onResume start a fresh timer; a leftover reference would make it skip
	 // advertise().
	 if(adTimer!=null){
			adTimer.cancel();
			adTimer=null;
			AdLayout.setVisibility(View.GONE);
		}
	
   }
   
   protected void onDestroy() {
		
	   if(adTimer!=null){
		adTimer.cancel();
		AdLayout.setVisibility(View.GONE);
		adTimer=null;
		}
		
		
	super.onDestroy();
	
}
   
   
   protected void onResume() {
	super.onResume();
	
		
	// Opened on every resume and released in onPause, so the camera is held only while this screen
	// is in front.
	initCamera();
	
	if(adTimer==null){
		advertise();
	}
	
	}
  
   // Shows the advertisement texts one after another at the start of every 150 second cycle
   private void advertise(){
	   Animation scaleAnimation=AnimationUtils.loadAnimation(this, R.anim.scale);   		
	   Animation alphaAnimation=AnimationUtils.loadAnimation(this, R.anim.alpha);
   // Cycle of 150 s with 1 s ticks. onFinish calls advertise() again, replacing adTimer, so the
   // cycle repeats until adTimer is cancelled.
   adTimer = new CountDownTimer(150*1000, 1000) {
	
	@Override
	public void onFinish() {
	
		advertise();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		
		// Whole seconds left. Each step matches one exact value, so it is missed if no tick yields
		// that value.
		int temp=(int)(millisUntilFinished/1000);
		
		// Schedule: at 149 the layout appears with the first text, a new text follows every 4 s
		// through 125, and at 121 it hides for the rest of the cycle.
		if(temp==149){			
			advertiseText.setText(getResources().getString(R.string.Advertise));
			AdLayout.setVisibility(View.VISIBLE);
			AdLayout.startAnimation(scaleAnimation);
			     		
			}else if(temp==145){
			AdLayout.startAnimation(alphaAnimation);
			advertiseText.setText(getResources().getString(R.string.Advertise1));
			    					
			}else if(temp==141){
			AdLayout.startAnimation(alphaAnimation);
			advertiseText.setText(getResources().getString(R.string.Advertise2));
					    		
			}else if(temp==137){
					AdLayout.startAnimation(alphaAnimation);
					advertiseText.setText(getResources().getString(R.string.Advertise3));
					    					
			}else if(temp==133){
						AdLayout.startAnimation(alphaAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise4));
					    					
			}else if(temp==129){
						AdLayout.startAnimation(alphaAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise5));
					    					
			}else if(temp==125){
						AdLayout.startAnimation(alphaAnimation);
						advertiseText.setText(getResources().getString(R.string.Advertise6));
					    					
			}else if(temp==121){
						AdLayout.setVisibility(View.GONE);
					    					
			}
	
	}
}.start();
	 
	 
	 
   }
   
   
   /**
    * Preview is stopped before release; clearing the field lets initCamera open the camera again.
    */
   public static void destroyCamera(){
	   
	   if(camera!=null){
		 
		   camera.stopPreview();
		camera.release();
		camera = null;
	   }
   }
   public static void initCamera(){
		 
	   // Opens only when no camera is held, so repeated resumes do not open it twice.
	   if(camera==null){
	   
		   camera = Camera.open();
			try {
				// If attaching the display throws, the camera is released, the field cleared and no
				// preview started.
				camera.setPreviewDisplay(null);
			} catch (IOException e) {
				e.printStackTrace();
				camera.release();
				camera = null;
				return;
			}
		
		   camera.startPreview();
	   }
   }
}
