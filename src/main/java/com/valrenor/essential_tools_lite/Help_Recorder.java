/*
 * Activity that only shows the help_recorder layout when created.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.os.Bundle;

public class Help_Recorder extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_recorder);
	}
}
