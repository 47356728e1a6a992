/*
 * Turns sensor readings into a live strip chart and a magnetic-field readout. Sensor callbacks
 * draw line segments onto an off-screen bitmap sized in onSizeChanged, and onDraw copies that
 * bitmap to the screen, wiping it with the background image once the pen passes the right edge.
 * Both methods lock on the view, so they do not touch the bitmap or the pen position at the same
 * time. For each magnetic reading, the rounded components and their vector magnitude are written
 * to static views in MainWindow, and the integer magnitude picks an image and a beep volume in
 * progressBar. The flag field, flipped by the mute button, decides whether each beep gets a fresh
 * player at its band's volume.
 */
package com.valrenor.essential_tools_lite;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Plots magnetic field readings on a scrolling graph and shows the field
 * strength, with an image and a beep whose volume follow its magnitude.
 */
public class GraphViewMagnetic extends View implements SensorListener {
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Last plotted y of each trace. Slots 0–2 hold the three non-magnetic axes and slots 3–5 the
     * magnetic ones, so each new segment starts where that axis left off.
     */
    private float mLastValues[] = new float[3 * 2];
    private float mOrientationValues[] = new float[3];
    /**
     * Trace colors, indexed the same way as mLastValues.
     */
    private int mColors[] = new int[3 * 2];
    private float mLastX;
    /**
     * Pixels per sensor unit: index 0 for non-magnetic sensors, index 1 for the magnetic field.
     * Both are set in onSizeChanged.
     */
    private float mScale[] = new float[2];
    private float mYOffset;
    private float mMaxX;
    /**
     * Horizontal pixels the pen moves per magnetic reading.
     */
    private float mSpeed = 3.0f;
    private float mWidth;
    private float mHeight;
    private Context con;
    private float lastUpdate = 0;
    /**
     * 1 while sound is on, 0 while muted. The mute button toggles it and progressBar reads it.
     */
    int flag = 1;
    private AlertDialog alertDialog;
    
    private int h1;
    private int w1;
    /**
     * Player for the current beep. It is replaced on each reading while sound is on.
     */
    private MediaPlayer mp;
    int play = 0;

    private Bitmap mBitmap;
    private Canvas mCanvas = new Canvas();
    private RectF mRect = new RectF();
    /**
     * Latest magnetic components as text, each rounded to two decimals.
     */
    static String x;
    static String y;
    static String z;
    float x1;
    float y1;
    private float z1;
    private float cx;
    private float cy;
    private float cz;

    
    public GraphViewMagnetic(Context context) {
        
        super(context);
        mColors[0] = Color.BLUE;
        mColors[1] = Color.RED;
        mColors[2] = Color.BLACK;
        mColors[3] = Color.GREEN;
        mColors[4] = Color.MAGENTA;
        mColors[5] = Color.YELLOW;
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mRect.set(-0.5f, -0.5f, 0.5f, 0.5f);
        mPath.arcTo(mRect, 0, 180);
        con = context;
               
    }

    
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	System.out.println("width="+w);
    	System.out.println("height="+h);
    	h1=h;
    	w1=w;
    	Drawable image1 = getResources().getDrawable(R.drawable.canvasbacknew);
        // Every graph segment is drawn into this bitmap. onSensorChanged and onDraw skip all work
        // while it is null.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mCanvas.setBitmap(mBitmap);
        image1.setBounds( 0, 0, w, h );
    	image1.draw( mCanvas );
    	// A zero reading sits on the horizontal midline.
    	mYOffset = h * 0.5f;     
        mScale[0] = -(h * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        // The scale is negative because screen y grows downward. With h = 800, a reading of
        // MAGNETIC_FIELD_EARTH_MAX gives 400 - 400 = 0 (the top edge), and its negative gives 800.
        mScale[1] = -(h * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
        mWidth = w;
        mHeight = h;
        if (mWidth < mHeight) {
            mMaxX = w;
        } else {
            mMaxX = w;
        }
        // Starting at the right edge makes the first onDraw wipe the bitmap and restart the pen at
        // x = 0.
        mLastX = mMaxX;
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	synchronized (this) {      	
            if (mBitmap != null) {
                final Paint paint = mPaint;
              
                   
                  // Only magnetic readings move the pen, 3 px each, so a 480 px wide view is wiped
                  // after 160 of them.
                  if (mLastX >= mMaxX) {
                    // Graph reached the right edge: clear it with the background
                    mLastX = 0;
                    final Canvas cavas = mCanvas;
                   	Drawable image1 = getResources().getDrawable(R.drawable.canvasbacknew);
                   	image1.setBounds( 0, 0, w1, h1 );
                   	image1.draw( cavas );
                   	paint.setColor(0xFFAAAAAA);
                }
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
        }

        
        
      
    }


    public void onSensorChanged(int sensor, float[] values) {
        synchronized (this) {
            if (mBitmap != null) {
                final Canvas canvas = mCanvas;
                final Paint paint = mPaint;
                // Orientation readings are only stored, not plotted.
                if (sensor == SensorManager.SENSOR_ORIENTATION) {
                    for (int i = 0; i < 3; i++) {
                        mOrientationValues[i] = values[i];
                    }
                } else {
                    float deltaX = mSpeed;
                    float newX = mLastX + deltaX;
                    // j picks the scale and the color and last-value slots. Magnetic readings use
                    // the second half; any other sensor uses the first.
                    int j = (sensor == SensorManager.SENSOR_MAGNETIC_FIELD) ? 1 : 0;
                    for (int i = 0; i < 3; i++) {
                        int k = i + j * 3;
                        float v = mYOffset + values[i] * mScale[j];
                       
                        paint.setColor(mColors[k]);
                        // Draws a segment from this axis's previous point to the new one. Storing
                        // v below makes the next segment join it.
                        canvas.drawLine(mLastX, mLastValues[k], newX, v, paint);
                        System.out.println("mlastx: "+mLastX);
                        System.out.println("mlastvalues: "+mLastValues[k]);
                        System.out.println("newx: "+newX);
                        System.out.println("v: "+v);
                        
                        
                        mLastValues[k] = v;
                        
                    }
                    // Because the pen advances only here, other sensors' segments are drawn on the
                    // same column as the latest magnetic one.
                    if (sensor == SensorManager.SENSOR_MAGNETIC_FIELD) {
                        mLastX += mSpeed;
                    }
                }
                // Requests onDraw so the updated bitmap reaches the screen.
                invalidate();
            }
        }
        if (sensor == SensorManager.SENSOR_MAGNETIC_FIELD){
             x = String.valueOf(roundFloat(values[0], 2));
             y = String.valueOf(roundFloat(values[1], 2));
             z = String.valueOf(roundFloat(values[2], 2));
           	// Squares are taken of the rounded values, so the magnitude matches the displayed
           	// components.
           	x1 = Float.parseFloat(x) * Float.parseFloat(x);
           	y1 = Float.parseFloat(y) * Float.parseFloat(y);
           	z1 = Float.parseFloat(z) * Float.parseFloat(z);
           	// Field strength is the magnitude of the (x, y, z) vector
           	double percent1 = x1 + y1 + z1;
             String value = String.valueOf(roundFloat((float) Math.sqrt(percent1),2));
             
             
           	 // Example: components (30, -20, 40) give 900 + 400 + 1600 = 2900. That is shown as
           	 // 53.85 and passed on as 53, which falls in the first band of progressBar.
           	 int percent = (int)Math.sqrt(percent1);
             MainWindow.xVal.setText(x);
             MainWindow.yVal.setText(y);             
             MainWindow.zVal.setText(z);
             MainWindow.percent1.setText(value+" \u00B5"+"T"+" (microTesla)");
            progressBar(percent);
            // Registers the mute click handler again on every magnetic reading; each call replaces
            // the previous listener.
            mute(); }
}
    /**
     * Rounds to Rpl decimals by scaling, rounding to the nearest whole number and scaling back.
     * For example, 3.14159 with Rpl 2 becomes 314.159, then 314, then 3.14.
     */
    public static float roundFloat(final float Rval, final int Rpl) {
    	final float p = (float)Math.pow(10,Rpl);
    	final float tmp = Math.round(Rval*p);
    	return tmp/p;
    	}
    public void onAccuracyChanged(int sensor, int accuracy) {
    	
    }
    
    /**
     * Each band of 100 units picks an image and a beep volume. A new player is created only while
     * sound is on (flag 1), after the previous one is released; when muted, the previous silenced
     * player is replayed.
     */
    private void  progressBar(int output){
   	 // Releasing first frees the previous reading's player before a new one is created. While
   	 // muted, that player is kept, so the same silenced player is replayed.
   	 if (flag == 1 && mp != null)
   		 mp.release();

        // Each band includes its upper bound and excludes its lower one: 100 lands here and 101 in
        // the next band.
        if (output > 0 && output <= 100) { 
            if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                     mp.setVolume(0.1f, 0.1f);
                 }
           }
           MainWindow.img.setImageResource(R.drawable.img01);
           playSong();
       }
       else if (output > 100 && output <= 200) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                     mp.setVolume(0.2f, 0.2f);
                 }
           }
           MainWindow.img.setImageResource(R.drawable.img02);
           playSong();
       }
       else if (output > 200 && output <= 300) {
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                     mp.setVolume(0.3f, 0.3f);
                 }
           }
           MainWindow.img.setImageResource(R.drawable.img03);
           playSong();
       }
       else if (output > 300 && output <= 400) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
               if (mp != null) {
                   mp.setVolume(0.4f, 0.4f);
               }
          }
           MainWindow.img.setImageResource(R.drawable.img04);
           playSong();
          }
       else if (output > 400 && output <= 500) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                    mp.setVolume(0.5f, 0.5f);
                }
           }
           MainWindow.img.setImageResource(R.drawable.img05);
           playSong();  
           }
       else if (output > 500 && output <= 600) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.6f, 0.6f);
                }
           }      
           MainWindow.img.setImageResource(R.drawable.img06);
           playSong();  
           }
       else if (output > 600 && output <= 700) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.7f, 0.7f);
                }
           }  
           MainWindow.img.setImageResource(R.drawable.img07);
           playSong();
           }
       else if (output > 700 && output <= 800) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.7f, 0.7f);
                }
           }   
           MainWindow.img.setImageResource(R.drawable.img08);
           playSong(); 
           }
       else if (output > 800 && output <= 900) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.8f, 0.8f);
                }
           }   
           MainWindow.img.setImageResource(R.drawable.img09);
           playSong();  
           }
       else if (output > 900 && output <= 1000) { 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.8f, 0.8f);
                }
           }  
           MainWindow.img.setImageResource(R.drawable.img00);
           playSong();  
           }
       else if(output > 0 && output < 100){ 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.0f, 0.0f);
                }
           }   
           MainWindow.img.setImageResource(R.drawable.img10);
           playSong();
           }
       else if(output<=0){ 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(0.0f, 0.0f);
                }
           }   
           MainWindow.img.setImageResource(R.drawable.img10);
           playSong();
           }
       else if(output>999){ 
           if(flag==1){
           	 mp = MediaPlayer.create(con, R.raw.beep3);
                 if (mp != null) {
                   mp.setVolume(1.0f, 1.0f);
                }
           }  
           MainWindow.img.setImageResource(R.drawable.img00);
           playSong();  
           }
   }
    /**
     * Same computation as roundFloat.
     */
    public static float Round(final float Rval, final int Rpl) {
    	final float p = (float)Math.pow(10,Rpl);
    	final float tmp = Math.round(Rval*p);
    	return tmp/p;
    	}
    /**
     * Starts the current player, and the completion listener resets play to 0. Any exception from
     * starting is caught and dropped, so the reading still finishes.
     */
    private void playSong() {
    	try {
    	
    	mp.start();
    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	public void onCompletion(MediaPlayer arg0) {
    		play = 0;
    	}
    	});
    	}
    	catch (Exception e) {
    	}
    }
    private void mute(){
    	MainWindow.mute.setOnClickListener(new View.OnClickListener() {
	    	 public void onClick(View v) {      		 
	           
	             // The toggle does nothing until a player exists. Muting silences the current
	             // player at once; unmuting only sets flag, so sound returns with the new player
	             // built on the next reading.
	             if(mp!=null){ 
	            	if(flag==1){
	            	mp.setVolume(0.0f, 0.0f);
	            	MainWindow.mute.setBackgroundDrawable(getResources().getDrawable(R.drawable.speakeron));
	            	
	            	flag=0;
	            	}
	            	else{
	            	flag=1;
	            	MainWindow.mute.setBackgroundDrawable(getResources().getDrawable(R.drawable.speaker_mute));
             	}
	           }
	              
	  	}     
    	});  
    }
}
