/*
 * Activity that only shows the temp_main layout when created.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_main);
	}
}
