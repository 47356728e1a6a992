/*
 * Shows a title-less promotional screen whose image, when tapped, opens a fixed web address
 * through an ACTION_VIEW intent, handled by whichever activity accepts that link.
 */
package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Promotion extends Activity {

	
	private ImageView imgGo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	  	  
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws if it comes
        // after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promote_fuzzy_ghost);
        imgGo=(ImageView)findViewById(R.id.imgGo);
        
        
       imgGo.setOnClickListener(new View.OnClickListener(){

		
		public void onClick(View v) {
			
			Intent link=new Intent(Intent.ACTION_VIEW,Uri.parse("http://androidlicenser.com/store_fronts/40/buy"));
			
			startActivity(link);
		}
	});
	
         
	}
	
}
