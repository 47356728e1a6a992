/*
 * Shows the torch layout with this window's screen brightness forced to full, requests a banner
 * ad, and offers the options menu used on the other screens: two web links and the Upgrade screen.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.admob.android.ads.AdView;

public class Torch extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tourch);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1.0 is the maximum; set on the window's attributes, it applies only while this window is
		// shown and leaves the system brightness setting unchanged.
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);

		AdView adView = (AdView)findViewById(R.id.ad);  
	    adView.requestFreshAd();
		
	}
	
	
	public boolean onPrepareOptionsMenu(Menu menu) {  
		super.onPrepareOptionsMenu(menu);  
		// Cleared on every preparation so that reopening the menu does not add the items a second
		// time.
		menu.clear();
		
		menu.add(0, 0, 0,this.getResources().getString(R.string.facebook)).setIcon(R.drawable.facebook_icon);		
		menu.add(0, 1, 0,this.getResources().getString(R.string.twitter)).setIcon(R.drawable.twitter_icon);
		menu.add(1, 2, 0,"Upgrade").setIcon(R.drawable.system_upgrade);
		
		return true;  
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 and 1 open web pages, 2 opens Upgrade; any other id goes straight to the
		// superclass.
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
			Intent i=new Intent(Torch.this,Upgrade.class);
			startActivity(i);
			break;
		}	  
		return super.onOptionsItemSelected(item); 	
	}
	
}
