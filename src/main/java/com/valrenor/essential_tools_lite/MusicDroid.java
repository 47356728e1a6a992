/*
 * Lists the files in a folder on /sdcard named after the app's name string that pass Mp3Filter,
 * newest first, and plays one at a time through one shared MediaPlayer. onCreate and onResume fill
 * songs through updateSongList, which sets an IconicAdapter backed by that same list. Each row's
 * play, stop and seek controls drive the player through the shared play, flag and currentPosition
 * fields. A long press stores the chosen name so the context menu can delete that file and rebuild
 * the list.
 */
package com.valrenor.essential_tools_lite;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicDroid extends ListActivity {

	 private String MEDIA_PATH;
	 private List<String> songs = new ArrayList<String>();
	 private MediaPlayer mp = new MediaPlayer();
	 
	 private int currentPosition = 0;
	 private TextView Status;
	 /**
	  * flag is 1 while the current track is paused, and play is 1 while a track plays; with
	  * currentPosition they decide what a play tap does.
	  */
	 int flag = 0;
	 int play =0;
	 ListView list;
	 /**
	  * File name stored when the context menu opens and read later by onContextItemSelected to
	  * build the path to delete.
	  */
	 String id;
	 int[] playStatus;
	 String app_name;
	 
	 @Override
	 public void onCreate(Bundle icicle) {
		 super.onCreate(icicle);
		 setContentView(R.layout.songlist);
		//Give your path
		 String path = "/sdcard/"+getResources().getString(R.string.app_name);
		 createFolderonsdcard(path);
		 
		 app_name = getResources().getString(R.string.app_name); 
		 MEDIA_PATH = "/sdcard/"+app_name+"/";
		System.out.println(MEDIA_PATH);
		
		 updateSongList();
	 } 
	 
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	   list = getListView();
	  if (v.getId()==list.getId()) {
		
	    AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
	    
	    menu.setHeaderTitle("Options");
	    menu.add(0, 0, 0, "Delete");
	    // info.position indexes songs directly because the adapter is backed by this same list.
	    id = songs.get(info.position);	
	  }
	 }
	 @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        String app_name = getResources().getString(R.string.app_name);
	        File filetoDelete = new File("/sdcard/"+app_name+"/"+id);
	    	filetoDelete.delete();
	    	MEDIA_PATH = "/sdcard/"+app_name+"/";
	    	// The list must be emptied first because updateSongList only appends; without this
	    	// every name would be listed twice.
	    	songs.removeAll(songs);
	    	setContentView(R.layout.songlist);
	    	updateSongList();

	        return true;
	    }
	 private String createFolderonsdcard(String folderName)
	 {
	  File newFolder=new File(folderName);
	   if(!newFolder.exists()){
	    newFolder.mkdir();
	  }
	  return newFolder.getPath();
	 }
	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 
		 // The list is rebuilt only when the player reports position 0, so coming back during
		 // playback keeps the current rows and their listeners.
		 if(mp.getCurrentPosition() == 0){
			 app_name=getResources().getString(R.string.app_name);
				
			 MEDIA_PATH = "/sdcard/"+app_name+"/";
		 songs.removeAll(songs);
		 updateSongList();
		 }
		 
	 }
	 
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
		 mp.stop();
		 // After release the player cannot be used again.
		 mp.release();
	 }
	  public void updateSongList(){
	  //The Filtering process
	   File home = new File(MEDIA_PATH);
	   // When no file passes the filter, or the folder cannot be listed, no adapter is set and the
	   // list keeps what it already showed.
	   if (home.listFiles(new Mp3Filter()) != null && home.listFiles(new Mp3Filter()).length > 0) {
	   		list = getListView();
	   		registerForContextMenu(list);
	   		playStatus = new int[songs.size()];
	   		for(int i=0;i<playStatus.length;i++)
	   		{
	   			playStatus[i]=0;
	   		}
	    int i,j;
	    		   
	    File[] f = home.listFiles(new Mp3Filter());
	    
	    //The Sorting process
	    for(i=0;i<f.length;i++){
	     for(j=i+1;j<f.length;j++){
	      // Swap sort, descending by modification time: after pass i, f[i] holds the newest
	      // remaining file, so times 5, 9, 7 end as 9, 7, 5.
	      if(f[i].lastModified()<f[j].lastModified()){
	       File temp = f[i];
	       f[i] = f[j];
	       f[j] = temp;
	      }
	     }
	    }
	    
	    //Putting the modified list in an ArrayList
	    for (i = 0; i < f.length; i++) {            
	    
	     // Only names are stored; playback joins them to MEDIA_PATH, which therefore must end with
	     // a slash.
	     songs.add(f[i].getName());
	    
	    }
	    setListAdapter(new IconicAdapter());
	   }
	 }   
	
	 private void playSong(String songPath) {
	     try {
	      // reset puts the player back to idle so a new data source can be set after an earlier
	      // track or a stop; prepare blocks until ready.
	      mp.reset();
	      mp.setDataSource(songPath);
	      mp.prepare();
	      mp.start();
	      // Clearing play on completion lets the next play tap start a track; flag is left
	      // unchanged.
	      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				
				public void onCompletion(MediaPlayer player) {
							play=0;
					
				}
	    	  
	    	  
	      });
	     }catch (IOException e) {
	         // Nothing plays, so the next tap starts again.
	         play=0;
	         Log.v(getString(R.string.app_name), e.getMessage());
	     }
	 }
	 
	 

	 
	 class IconicAdapter extends ArrayAdapter<String> {
		 int total;
			IconicAdapter() {
				
	        	super(MusicDroid.this, R.layout.row, songs);
	        	
	        	
	        }
	        
	        public View getView(int position, View convertView,
									ViewGroup parent) {
						LayoutInflater inflater = getLayoutInflater();
						// convertView is ignored, so every call inflates a new row whose listeners
						// close over this position.
						View row = inflater.inflate(R.layout.row, parent, false);
						TextView txtSong = (TextView) row.findViewById(R.id.txtSongfilename);
						txtSong.setText(songs.get(position));
						final ImageView imgPlay = (ImageView) row.findViewById(R.id.playIcon);
						
						
							
						final ImageView imgStop = (ImageView) row.findViewById(R.id.stopIcon);
						final SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekbar);
						  seekBar.setVisibility(View.GONE);
						  imgStop.setVisibility(View.GONE);
						 
						imgPlay.setOnClickListener(new View.OnClickListener(){
							

							public void onClick(View v) {
								// Three cases: nothing playing or paused starts this row's track;
								// paused on this row resumes it; playing on this row pauses it. A
								// tap on another row while one plays or is paused does nothing.
								if(play==0 && (flag==0 || currentPosition==position)){
									play=1;
									if(flag==0){
									imgPlay.setImageResource(R.drawable.button_pause_blue);
									currentPosition=position;
									
									playSong(MEDIA_PATH + songs.get(position));
									
									seekBar.setVisibility(View.GONE);
									imgStop.setVisibility(View.GONE);
									
									  imgStop.setVisibility(View.VISIBLE);
									
									  statusFunction(seekBar);
									}
								     else if(currentPosition==position){
									
									imgPlay.setImageResource(R.drawable.button_pause_blue);
									mp.start();
									flag=0;
									
								    }
								
								}
								else if (currentPosition==position ){
									play=0;
									imgPlay.setImageResource(R.drawable.button_play_green);
									// The progress is saved and put back around the pause so the
									// bar stays where polling left it.
									int progress = seekBar.getProgress();								
									mp.pause();
		
									seekBar.setProgress(progress);
									
									flag=1;
								}
		                        
								
								
								
							}
						});
					
						
						imgStop.setOnClickListener(new View.OnClickListener(){
							

							
							public void onClick(View v) {
								// A stopped player can only be reused through playSong, whose
								// reset returns it to idle.
								mp.stop();
								seekBar.setVisibility(View.GONE);
								imgStop.setVisibility(View.GONE);
								play=0;
								flag=0;
								
								
								imgPlay.setImageResource(R.drawable.button_play_green);
								
							}
						});
						seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	                        
	                        
	                        public void onProgressChanged(SeekBar sBar, int progress,
	                                        boolean fromUser) {
	                                // When nothing is playing or paused and the player is idle,
	                                // any progress change sets a new adapter, redrawing every row
	                                // in its idle look.
	                                if(flag == 0 & play == 0){
	                                if(!mp.isPlaying()){
	                                        setListAdapter(new IconicAdapter());
	                                }
							}
	                        }
	 

	                        public void onStartTrackingTouch(SeekBar sBar) {

	                                
	                        }
	 

	                        public void onStopTrackingTouch(SeekBar sBar) {

	                        	int seekprog = sBar.getProgress();

	                        	// Progress is in milliseconds because the bar's maximum is set to
	                        	// the track duration.
	                        	mp.seekTo(seekprog);
	                                
	                        }
	                                
		                        });
						
						return (row);
				
	        }
	        public void statusFunction(final SeekBar seekBar){
				seekBar.setVisibility(View.VISIBLE);
				seekBar.setProgress(0);
	        	
				// The row whose track this bar follows.
				final int track = currentPosition;
				final Thread t = new Thread() {
					
					public void run() {
						int pos = 0;
						// Using the duration in milliseconds as the maximum makes each progress
						// value equal the player position.
						total = mp.getDuration();
						seekBar.setMax(total);

						// Poll the player position once a second until the track ends, is stopped or
						// another row's track starts
						while (mp!=null && pos<total && currentPosition==track && (play==1 || flag==1)) {

							try {

								sleep(1000);
								pos=mp.getCurrentPosition();
							} catch (InterruptedException e) {
								// An interrupt or any exception from the player ends polling and
								// leaves the bar where it was.
								return;
							} catch (Exception e) {
								return;
							}
							seekBar.setProgress(pos);

						}
					}
				};
				t.start();
	        }
	     
	    }

	}
