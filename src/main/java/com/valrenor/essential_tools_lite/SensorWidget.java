package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * Listener on the legacy SensorListener API; each reading is also stored through
 * TemporaryDataManager under "MagnetVal" or "TempVal".
 */
public class SensorWidget   implements SensorListener{

	Context context;
	static String temprature,x,y,z;
	private SensorManager mSensorManager;
	
	public static String sensorTempValue,sensorMagnetValue;
	float x1,y1,z1;
    public static boolean registerVal;
    TemporaryDataManager tmpManager;
	
	public SensorWidget(Context c){
		context=c;
		System.out.println("const");
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);	
		tmpManager=new TemporaryDataManager(context);
		
	}
	 public void registerTemprature() {
	        mSensorManager.registerListener(this, SensorManager.SENSOR_TEMPERATURE);
	        
	        
	    }
	 public void unregisterTemprature() {
	        mSensorManager.unregisterListener(this, SensorManager.SENSOR_TEMPERATURE);
	        
	        
	        
	    }
	 
	 
	 public void registerMagnet() {
		 System.out.println("reg mag");
	        mSensorManager.registerListener(this, SensorManager.SENSOR_MAGNETIC_FIELD);
	        
	       
	    }
	 
	  public void unregisterMagnet() {
		  System.out.println("unreg mag");
	        mSensorManager.unregisterListener(this, SensorManager.SENSOR_MAGNETIC_FIELD);
	        
	      
	        // Only unregisterMagnet clears registerVal.
	        registerVal= false;
	    }
	 
	public void onAccuracyChanged(int sensor, int accuracy) {
		
	}

	
	public void onSensorChanged(int sensor, float[] values) {
		
		System.out.println("sensorch");
		if(sensor==SensorManager.SENSOR_MAGNETIC_FIELD){
			
			
		     // Each axis is rounded to two decimals before squaring, so the magnitude uses the
		     // rounded values.
		     x = String.valueOf(roundFloat(values[0],2));
			 y = String.valueOf(roundFloat(values[1],2));
			 z = String.valueOf(roundFloat(values[2],2));
			    x1=Float.parseFloat(x)*Float.parseFloat(x);
			    y1=Float.parseFloat(y)*Float.parseFloat(y);
			    z1=Float.parseFloat(z)*Float.parseFloat(z);
			    
			    // Field strength is the length of the (x, y, z) vector
			    double percent1=x1 + y1 + z1;
			    
			    float percent=(float)Math.sqrt(percent1);
			    String finalPercent=String.valueOf(roundFloat(percent,2));
			     // The stored value is the truncated magnitude: axes 30, 40 and 0 give sqrt(2500)
			     // = 50.
			     int finalP=(int)Math.sqrt(percent1);
			    sensorMagnetValue=String.valueOf(finalP);
			    System.out.println(sensorMagnetValue);
	            	
			    tmpManager.connectDB();
			    tmpManager.setString("MagnetVal", sensorMagnetValue);
			   tmpManager.closeDB();
				
		}
		if(sensor==SensorManager.SENSOR_TEMPERATURE){
			
			temprature = String.valueOf(roundFloat(values[0],2));
			sensorTempValue=temprature;
			tmpManager.connectDB();
			tmpManager.setString("TempVal", temprature);
			tmpManager.closeDB();
		}
		
		
	}
	public String returnTempValue(){
		return sensorTempValue;
	}
	public String  returnMagnetValue(){
		return sensorMagnetValue;
	}
	
	/**
	 * Scales by 10^Rpl, rounds to the nearest whole number and scales back: 1.2345 with Rpl 2
	 * gives 123.45, then 123, then 1.23.
	 */
	public static float roundFloat(float Rval, int Rpl) {
		float p = (float)Math.pow(10,Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return tmp/p;
		}
	



}
