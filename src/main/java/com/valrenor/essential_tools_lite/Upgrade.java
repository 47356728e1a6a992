/*
 * Builds a two-tab screen on the upgrade layout: the first tab hosts the Information activity, the
 * second the Promotion activity, each labelled from a string resource with a system icon.
 */
package com.valrenor.essential_tools_lite;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class Upgrade extends TabActivity{
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_settings_layout);
        
        TabHost tabs = getTabHost();
        // Prepares the tab widget and content area before any tab is added.
        tabs.setup();    
        tabs.setBackgroundResource(R.drawable.background);  
        TabHost.TabSpec spec=tabs.newTabSpec("tag1");
 
		 Drawable icon = getResources().getDrawable(android.R.drawable.ic_dialog_info);

		 spec.setIndicator(getString(R.string.information),icon);
		 Intent intent=new Intent().setClass(this, Information.class);
		 spec.setContent(intent);
		 // tag1 is added first, so it is the tab shown when the screen opens.
		 tabs.addTab(spec);
		 
		 // A fresh spec is needed for each tab; content and indicator may be set in either order,
		 // but both must be set before addTab.
		 spec = tabs.newTabSpec("tag2");
		 icon = getResources().getDrawable(android.R.drawable.stat_sys_upload);

		 intent = new Intent().setClass(this, Promotion.class);
		 spec.setContent(intent);
		 spec.setIndicator(getString(R.string.upgrade_pro), icon);
		 tabs.addTab(spec); 
    }
}
