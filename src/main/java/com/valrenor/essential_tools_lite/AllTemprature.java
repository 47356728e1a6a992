package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the temperature in several scales, read from static fields of Temprature. The screen keeps
 * no values of its own.
 */
public class AllTemprature extends Activity 

{
	private TextView fahrVal,Kelval,Rankval,Desival,reaumval,Newval,romerval;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.templist);
				
		fahrVal=(TextView)findViewById(R.id.fahrval);
		Kelval=(TextView)findViewById(R.id.Kelval); 
		Rankval=(TextView)findViewById(R.id.Rankval); 
		Desival=(TextView)findViewById(R.id.Desival); 
		Newval=(TextView)findViewById(R.id.Newval);         
		reaumval=(TextView)findViewById(R.id.reaumval);         
		romerval=(TextView)findViewById(R.id.romerval); 
       
        fahrVal.setText("Current Temp in [°F] = "+Temprature.Fahrenheit2);
        Kelval.setText("Current Temp in [°K] = "+Temprature.Kelvin2);  
        Rankval.setText("Current Temp in [°R] = "+Temprature.Rankine2);  
        Desival.setText("Current Temp in [°De] = "+Temprature.Delisle2);  
        Newval.setText("Current Temp in [°N] = "+Temprature.Newton2);         
        romerval.setText("Current Temp in [°Rø] = "+Temprature.Romer2);         
        reaumval.setText("Current Temp in [°Ré] = "+Temprature.Reaumur2);         
            
        // setTextSize(float) takes scaled pixels, so 14 follows the user's font-size setting.
        fahrVal.setTextSize(14f);
        Kelval.setTextSize(14f);  
        Rankval.setTextSize(14f);  
        Desival.setTextSize(14f);  
        Newval.setTextSize(14f);         
        reaumval.setTextSize(14f);         
        romerval.setTextSize(14f);         

	}

	/**
	 * Runs after onCreate as well, so on first show the labels are set twice. Repeating the calls
	 * here picks up Temprature values that changed while this screen was paused.
	 */
	protected void onResume() {
		super.onResume();	
        fahrVal.setText("Current Temp in [°F] = "+Temprature.Fahrenheit2);
        Kelval.setText("Current Temp in [°K] = "+Temprature.Kelvin2);  
        Rankval.setText("Current Temp in [°R] = "+Temprature.Rankine2);  
        Desival.setText("Current Temp in [°De] = "+Temprature.Delisle2);  
        Newval.setText("Current Temp in [°N] = "+Temprature.Newton2);         
        romerval.setText("Current Temp in [°Rø] = "+Temprature.Romer2);         
        reaumval.setText("Current Temp in [°Ré] = "+Temprature.Reaumur2);         

	}
}
