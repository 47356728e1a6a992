/*
 * Builds a two-tab screen: the first tab runs AllTemprature and the second runs Help, each started
 * by an Intent and labelled with a fixed text and an icon.
 */
package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class Tabactivity_temprature extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_layout);
		TabHost tabs = getTabHost();
		Resources res = getResources();
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec("tag1");
		Intent intent = new Intent().setClass(this, AllTemprature.class);
		spec.setContent(intent);
		// The label is a literal string, not a resource, unlike the other tab screens.
		spec.setIndicator("Diffrent Temp", res.getDrawable(R.drawable.kweather));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
		spec.setIndicator("Help", res.getDrawable(R.drawable.question));
		intent = new Intent().setClass(this, Help.class);
		spec.setContent(intent);
		tabs.addTab(spec);

	}
}
