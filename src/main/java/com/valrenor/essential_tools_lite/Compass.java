package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Compass screen. The card turns against the heading of the orientation sensor, so its north
 * keeps pointing north, and the heading is shown in degrees.
 */
public class Compass extends Activity implements SensorListener {
	private SensorManager mSensorManager;
	private ImageView imgview;
	private TextView degree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_compass);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		imgview = (ImageView) findViewById(R.id.imgview);
		degree = (TextView) findViewById(R.id.degree);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A false result means no orientation sensor; the dialog then closes this screen.
		boolean isavailable = mSensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION);
		if (!isavailable) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("Info");
			alertBuilder.setMessage("Orientation sensor not available");
			alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					finish();
				}
			});
			alertBuilder.create().show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			// values[0] is the heading: degrees clockwise from magnetic north, 0 to 359.
			float heading = values[0];
			imgview.setRotation(-heading);
			degree.setText(Math.round(heading) + "\u00B0");
		}
	}
}
