package com.prinenor.LittleAmazon;

import android.app.Activity;

/**
 * Sound effects manager; the game screen creates it before any effect is used.
 */
public class KungFuRabbitSound
{
	
	   private static Activity m_This = null;
	   private static boolean  m_WasPaused = false;
	   
	   /**
	    * Constructor 
	    * @param c
	    * @param wasPaused true when the game screen is created again after a pause
	    */
	   public KungFuRabbitSound(Activity c, boolean wasPaused)
	   {
	      m_This = c;
	      m_WasPaused = wasPaused;
	   }
}
