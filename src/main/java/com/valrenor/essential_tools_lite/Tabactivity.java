/*
 * Builds a two-tab screen: the first tab runs Recorderactivity and the second runs MusicDroid,
 * each started from its own Intent and labelled with a string resource and an icon.
 */
package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

public class Tabactivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		TabHost tabs=getTabHost();
		Resources res=getResources();
		tabs.setup();
		TabHost.TabSpec spec=tabs.newTabSpec("tag1");
		Intent intent=new Intent().setClass(this,Recorderactivity.class);
		spec.setContent(intent);
		
		String Recorder=getResources().getString(R.string.Recorder);
		spec.setIndicator(Recorder,res.getDrawable(R.drawable.microphone_red));
		tabs.addTab(spec);
		
		// For player
		
		spec=tabs.newTabSpec("tag2");
		String AudioPlayer=getResources().getString(R.string.AudioPlayer);

		spec.setIndicator(AudioPlayer,res.getDrawable(R.drawable.cdaudio_mount));
		intent=new Intent().setClass(this,MusicDroid.class);
		spec.setContent(intent);
		tabs.addTab(spec);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key 1 only logs a line; the event is still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_1) {
			System.out.println("keydown");
		}
		return super.onKeyUp(keyCode, event);
	}

}
