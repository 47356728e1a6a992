/*
 * Turns magnetic field readings into one of three ghost levels shown on GhostDetector's static
 * views. onSensorChanged rounds each axis to two decimals, squares and sums them, and passes the
 * truncated square root to progressBar, which picks the picture and owns the static ghost sound
 * mp1.
 */
package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

public class GraphView implements SensorListener {
	  private float z1;
	float x1;
	float y1;
	static MediaPlayer mp1;
	static String x;
	static String y;
	static String z;
	int play = 0;
	int flag = 1;
	Context context;

		
     public GraphView(Context context) {

	this.context = context;
	

	}

	public void onAccuracyChanged(int sensor, int accuracy) {
		
	}

	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_MAGNETIC_FIELD) {
			x = String.valueOf(roundFloat(values[0], 2));
			y = String.valueOf(roundFloat(values[1], 2));
			z = String.valueOf(roundFloat(values[2], 2));
			 
			 
			 // Example: rounded values 300, 400 and 0 give 90000 + 160000 + 0 = 250000, whose root
			 // 500 still counts as the yellow level.
			 x1 =Float.parseFloat(x)*Float.parseFloat(x);
			 y1 =Float.parseFloat(y)*Float.parseFloat(y); 
			 z1 =Float.parseFloat(z)*Float.parseFloat(z);
		
			 
			 double percent1 = x1+y1+z1;
			 
			
			 
			 int percent = (int) Math.sqrt(percent1);
			 progressBar(percent);
			 

		}
		
	}
	/**
	 * Scales by 10^Rpl, rounds to the nearest whole number and scales back: 12.3456 with Rpl 2
	 * gives 1234.56, rounded to 1235, returned as 12.35.
	 */
	public static float roundFloat(float Rval, int Rpl) {
		float p = (float)Math.pow(10,Rpl);
		float tmp = Math.round(Rval * p);
		return  tmp/p;
	}

	/**
	 * Levels are 1 to 200 white, 201 to 500 yellow, and above 500 red with an extra picture in
	 * layout2 and the looping ghost sound. A value of 0 matches no branch and leaves the screen as
	 * it was. Dropping out of the red level stops and releases mp1, so the next red reading
	 * creates a fresh player.
	 */
	private void progressBar(int output) {


		if (output > 0 && output <= 200) {

			GhostDetector.img.setImageResource(R.drawable.ghost_white);
			GhostDetector.layout2.removeAllViews();
			if (mp1 != null) {
				mp1.stop();
				mp1.release();
				mp1 = null;
			}



		} else if (output > 200 && output <= 500) {

			GhostDetector.img.setImageResource(R.drawable.ghost_yellow);
			GhostDetector.layout2.removeAllViews();
			if (mp1 != null) {
				mp1.stop();
				mp1.release();
				mp1 = null;
			}

		} else if (output > 500) {

			GhostDetector.img.setImageResource(R.drawable.ghost_red);
			ImageView img = new ImageView(context);
			img.setImageResource(R.drawable.bhoot);

			GhostDetector.layout2.removeAllViews();
			GhostDetector.layout2.addView(img);

			// The player is kept across red readings, so repeated readings above 500 reuse it
			// instead of creating a new one each time.
			if (mp1 == null) {
				mp1 = MediaPlayer.create(context, R.raw.ghost);

			}
			// A sound that cannot be opened leaves no player, and the ghost shows without it.
			if (!GhostDetector.muteon && mp1 != null) {
				mp1.setLooping(true);
				mp1.start();

			}

		} else if (output <0) {
			GhostDetector.img.setImageResource(R.drawable.ghost_white);
			GhostDetector.layout2.removeAllViews();
		}
	}
	public static float Round(float Rval, int Rpl) {
		
		float p = (float)Math.pow(10,Rpl);
		float tmp = Math.round(Rval * p);
		return  tmp/p;
	}
	
}
