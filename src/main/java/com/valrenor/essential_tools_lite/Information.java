/*
 * Activity that only shows the main_upgrade layout when created.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.os.Bundle;

public class Information extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_upgrade);
	}
}
