package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Toggle screen for audio recording. The stored "RecordStarted" flag, not the recorder object,
 * decides whether a press starts or stops, so the state survives the activity being recreated.
 */
public class Recorderactivity extends Activity {

	 static Button btnStart;
	 private TemporaryDataManager tempdataManager;
	 private String fileName;
	 public static Date startDate;
	 public static Date stopDate;
	 TextView Header,Header1;
	 long diffDate1,diffDate;
	 int startSec,startHrs,startMin;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_recorder);
       
        btnStart=(Button)findViewById(R.id.btnStart);

      
       tempdataManager=new TemporaryDataManager(this);
     	
    	// Red with the stop label while the flag says recording; green with the start label
    	// otherwise. onResume repeats this check.
    	if(getRecorderStatus()==1){
    		
   			String stopRec=getResources().getString(R.string.stopRecording);
    		btnStart.setText(stopRec);
    		btnStart.setBackgroundColor(Color.RED);
    	}
    	else
    	{
    		
   			String startRec=getResources().getString(R.string.startRecording);
    		btnStart.setText(startRec);
    		btnStart.setBackgroundColor(Color.GREEN);
    	}
    	
    	
    	
        btnStart.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
			
				try
				  {
					
					
						if(getRecorderStatus()==0){
							
						   
						   String app_name=getResources().getString(R.string.app_name);
						  Calendar d= Calendar.getInstance();
						   // Name from local time with hour and minute padded by createString;
						   // e.g. day 5 of March at 9:07 gives "5-Mar-<year>_09-07".
						   String today=String.valueOf(d.get(Calendar.DAY_OF_MONTH))+"-"+getMonthName(d.get(Calendar.MONTH))+"-"+String.valueOf(d.get(Calendar.YEAR))+"_"+createString(d.get(Calendar.HOUR_OF_DAY))+"-"+createString(d.get(Calendar.MINUTE));
		
						   fileName=createFolderonsdcard(app_name)+"/"+today;
							  
							// The recorder lives in ButtonWidget's static field, so the stop
							// branch can reach it even after this activity is recreated.
							ButtonWidget.audioRecorder=new AudioRecorder(fileName);
					    	 try {
					    		 ButtonWidget.audioRecorder.start();
					    		 startDate=new Date();
								String Recstart=getResources().getString(R.string.recordingStart);
								 Toast.makeText(Recorderactivity.this,Recstart , Toast.LENGTH_LONG).show();
								 
								 	String stopRec=getResources().getString(R.string.stopRecording);
								   btnStart.setText(stopRec);
								   btnStart.setBackgroundColor(Color.RED);
								  
				    		} catch (IOException e) {
				    			e.printStackTrace();
				    			throw e;
				    		} 
					    	 
					    	 
					    	 	tempdataManager.connectDB();
					    		tempdataManager.setString("recording_file_name",fileName);
					    		tempdataManager.setInt("RecordStarted",1);
					    		tempdataManager.closeDB();
						
						}
						else
						{
					    	 try {
					    		 if(ButtonWidget.audioRecorder!=null){
					    		 ButtonWidget.audioRecorder.stop();
					  
					    		 }
								
							} catch (IOException e) {
								e.printStackTrace();
							} 
					    	
							String Recstop=getResources().getString(R.string.recordingStop);
							 Toast.makeText(Recorderactivity.this, Recstop, Toast.LENGTH_LONG).show();
												 	
							 	String startRec=getResources().getString(R.string.startRecording);
							   btnStart.setText(startRec);
							   btnStart.setBackgroundColor(Color.GREEN);
							   
							   	tempdataManager.connectDB();
							    // The path is read back from storage rather than from the field,
							    // which is empty if the activity was recreated while recording.
							    fileName=tempdataManager.getString("recording_file_name");
						    	tempdataManager.closeDB();
						    	 
								// sanitizePath adds a leading "/" and, when the name has no dot,
								// ".3gp".
								fileName=sanitizePath(fileName);
								
					    	 
					    	 
					    	 stopDate=new Date();
					    	  
					    
					    	 // startDate is static; when this class holds no start time,
					    	 // ButtonWidget.startDate supplies it.
					    	 if(startDate==null){
					    		 startDate=ButtonWidget.startDate;
					    	 }
					    	 diffDate1=stopDate.getTime() -startDate.getTime();
					    	 diffDate=diffDate1/1000;
					    	 
					    	 // Split the recording length in seconds into hours, minutes and seconds
		    				  float days = diffDate / (24 * 60 * 60);
					    	    // Example: 3725 s gives days 0, hrs 1, min 2, sec 5. days comes
					    	    // from integer division, so it is always whole.
					    	    int hrs = (int) Math.floor(((diffDate - days * 24 * 60 * 60)/60/60));
					    	    int min = (int) Math.floor(((diffDate - days * 24 * 60 * 60 - hrs*60*60))/60);
					    	   int sec = (int) Math.floor((diffDate -(days*24*60*60)-(hrs*60*60)-(min*60)));
					    	   
					    	
					    	   String durationStr=null;
					    	   // Under an hour the suffix reads "2m-5s"; otherwise "1h-2m-5-s".
					    	   if(hrs==0){
					    		   durationStr=String.valueOf(min)+"m-"+String.valueOf(sec)+"s";
					    	   }else{
					    		   durationStr=String.valueOf(hrs)+"h-"+String.valueOf(min)+"m-"+String.valueOf(sec)+"-s";
					    	   }
					    	   
			    	   // Rename the finished recording so that its name carries the duration
			    	   File filetoRename=new File(sanitizePath("/sdcard/"+fileName));
			    	 
			    	   // Drops the last four characters (".3gp") and appends the duration, e.g.
			    	   // "/5-Mar-<year>_09-07.3gp" becomes "/5-Mar-<year>_09-07(2m-5s)", then
			    	   // ".3gp" is re-added below.
			    	   String newFilename=fileName.substring(0,fileName.length() - 4)+"("+durationStr+")";
			    	  
			    	   newFilename=sanitizePath(newFilename);
			    	   File filetoRenameto=new File("/sdcard/"+newFilename);
			    	   	filetoRename.renameTo(filetoRenameto);
			    	   	tempdataManager.connectDB();
			    		tempdataManager.setInt("RecordStarted",0);
			    		tempdataManager.setString("recording_file_name","-");
			    		tempdataManager.closeDB();
				    		
			    		
			    		 startDate=null;
			    		 ButtonWidget.startDate=null;
						}   
				  }catch(Exception e){
			    		// Any exception in either branch clears the flag, so the next press tries
			    		// to start a new recording.
			    		tempdataManager.connectDB();
			    		tempdataManager.setInt("RecordStarted",0);
			    		tempdataManager.closeDB();
					 
				  }
				 }
			
		});
    	
    }
	protected void onResume() {
	super.onResume();
	

	if(getRecorderStatus()==1){
		
		String stopRec=getResources().getString(R.string.stopRecording);
		btnStart.setText(stopRec);
		btnStart.setBackgroundColor(Color.RED);
	}else{
		
		String startRec=getResources().getString(R.string.startRecording);
		btnStart.setText(startRec);
		btnStart.setBackgroundColor(Color.GREEN);
	}
  
  	

}

	/**
	 * A dot anywhere in the path, even in a folder name, stops ".3gp" from being appended.
	 */
	private String sanitizePath(String path) {
	   if (!path.startsWith("/"))
		     path = "/" + path;
	   
		    if (!path.contains("."))
		     path += ".3gp";
	   
		    return path;
	  }  

	/**
	 * Returns 1 only when the stored value is exactly 1; any other value counts as not recording.
	 */
	private int getRecorderStatus(){
		int retValue=0;
		tempdataManager.connectDB();
	   	int recordStarted=tempdataManager.getInt("RecordStarted");
    	tempdataManager.closeDB();
    	
			if(recordStarted==1)
			retValue=1;
			 
			
		 	
		return retValue;		
		
	}
	
	/**
	 * selectedMonth is Calendar.MONTH, which is 0-based: 0 gives "Jan", 11 gives "Dec".
	 */
	private String getMonthName(int selectedMonth){
		String monthName[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sept","Oct","Nov","Dec"};
		
		
		return monthName[selectedMonth];
	}
	/**
	 * A relative name resolves against the process's working directory; mkdir creates only the
	 * last level.
	 */
	private String createFolderonsdcard(String folderName) {

						   File newFolder = new File(folderName);
						   if(!newFolder.exists())
						   {
							   newFolder.mkdir();
						   }
						   return newFolder.getPath(); 
	 }
	/**
	 * Pads 0 to 9 to two digits, e.g. 7 gives "07"; 10 and above, and negatives, are returned
	 * unchanged.
	 */
	private String createString(int toformatInt){
			String retVal=null;
			for(int i=0;i<10;i++){
				if(toformatInt==i){
					retVal="0"+toformatInt;
					return 	retVal;
				}
			}
		retVal=String.valueOf(toformatInt);
		return  retVal;	
	}
}
