/*
 * Plays one background track through a single MediaPlayer held in static fields. LoadTrack opens
 * an asset descriptor, replaces any current player and prepares it synchronously; Start, Pause and
 * Stop then act on that player. Stop and Destroy release the player and null it, so LoadTrack must
 * run again before Start does anything. An isPaused flag makes isPlaying report a paused track as
 * playing. Every exception is caught and logged, never rethrown.
 */
package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class KungFuRabbitAudio
{
	
	   private static Activity m_This = null;
	   private static String TAG = "Lapinou";
	   public static MediaPlayer mBackgroundPlayer = null;
	   private static boolean 		isPaused = false;
	   
	   /**
	    * Constructor 
	    * @param c
	    */
	   public KungFuRabbitAudio(Activity c)
	   {
	      // Only stores the activity; LoadTrack needs it for getAssets, so construct this first.
	      m_This = c;
	   
	     }
	   
	   /**
	    * Destroy 
	    */
	   public static void Destroy()
	   {
		   try
		  {
		      if (mBackgroundPlayer != null) 
		      {
		         // Unlike Stop, this releases without calling stop first.
		         mBackgroundPlayer.release();
		         mBackgroundPlayer = null;
		         isPaused = false;
		      }	  
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }
	   }
	   
	   /**
	    * Load
	    * @param fileName
	    */
	   public static void LoadTrack(String fileName) 
	   {

	      try
	      {
	    	  	// Load file
	           AssetFileDescriptor afd = m_This.getAssets().openFd(fileName);

	           Log.i(TAG,"Try1 "+afd);

	           	// Create player instance
		        if (mBackgroundPlayer!=null)
		        mBackgroundPlayer.release();
		        
		        // The old player is released only after openFd succeeded, so a missing file leaves
		        // the current track loaded.
		        mBackgroundPlayer = new MediaPlayer();
		        isPaused = false;
	            mBackgroundPlayer.reset();
	            // Set Datasource
	            mBackgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	            // The descriptor is closed once setDataSource has it; prepare is synchronous, so
	            // LoadTrack blocks until the track is ready.
	            afd.close();
	            mBackgroundPlayer.prepare();

	      }
	      catch (IllegalArgumentException e)
	      {
	         Log.i(TAG,"Illegal Arg Exception");
	      }
	      catch (IllegalStateException e) 
	      {
	         Log.i(TAG,"Illegal State Exception");   
	      }
	      catch (IOException e) 
	      {
	    	  Log.i(TAG,"Audio IOException ["+fileName+"]");
	      }
	      catch (Exception e)
	      {
	    	  Log.i(TAG,"LoadTrack Crash");
		      e.printStackTrace();
	      }    
	   }    

	   /**
	    * Play Track
	    * @param rewind true to play from the start
	    * @param nLoopCount
	    */
	   public static void Start(boolean rewind, int nLoopCount)
	   {
	      try 
	      {  
	         if (mBackgroundPlayer != null) 
	         {
	        	// Seek to 0
	            if (rewind) 
	            {
	               // Without rewind, playback resumes where Pause left it.
	               mBackgroundPlayer.seekTo(0);
	            }
	            
	            mBackgroundPlayer.start();
	            isPaused = false;
	            
	          }
	      }
	      catch (Exception e)
	      {
	         e.printStackTrace();
	      }
	   }

	   /**
	    * Stop Track
	    */
	   public static void Stop()
	   {
	      try 
	      {
	         if (mBackgroundPlayer != null) 
	         {
	            if (mBackgroundPlayer.isPlaying()) 
	            {
	               mBackgroundPlayer.stop();
	            }
	        	//Release player
	            mBackgroundPlayer.release();
	            mBackgroundPlayer = null;
	            // After Stop the player is null, so Start and Pause do nothing until the next
	            // LoadTrack.
	            isPaused = false;
	         }
	      } 
	      catch (Exception e)
	      {
	         e.printStackTrace();
	      }
	   }
	   
	   /**
	    * Pause track
	    */
	   public static void Pause()
	   {
		 
		   try 
		   {
			  if (mBackgroundPlayer != null) 
			  {
				   if (mBackgroundPlayer.isPlaying()) 
				   {
					   // isPaused is set only when a playing track is paused; Start, Stop, Destroy and LoadTrack clear it.
					   isPaused = true;
					   mBackgroundPlayer.pause();
				   }
			  }	  
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }
	   }

	   /**
	    * Is playing (a paused track still counts as playing)
	    * @return
	    */
	   public static boolean isPlaying()
	   {
		  // Trace: LoadTrack, Start, Pause sets isPaused, so this returns true without asking the
		  // player; after Stop the player is null and it returns false.
		  boolean isPlaying=true;
		  
		  try 
		  {      
			  if (!isPaused)
			  {
				  if (mBackgroundPlayer !=null)
				  {
					  isPlaying = mBackgroundPlayer.isPlaying();
				  }
				  else
				  {
					  isPlaying = false;
				  }
			  }
			 
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
			  // An exception from the player is reported as not playing.
			  isPlaying = false;
		  }
		  
		  return isPlaying;
	   }

	   /**
	    * SetVolume
	    * @param _gain
	    */
	   public static void SetVolume(float _gain)
	   {
	      try 
	      {
	         // The gain is not stored, so a player created by a later LoadTrack does not get it;
	         // with no player, the exception is caught.
	         mBackgroundPlayer.setVolume(_gain,_gain);
	      }
	      catch (Exception e)
	      {
	         e.printStackTrace();
	      }
	   }
}
