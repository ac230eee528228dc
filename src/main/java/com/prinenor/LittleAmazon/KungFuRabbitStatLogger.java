/*
 * Wraps Flurry analytics with session control and named events that collect parameters before they
 * are sent. setContext must come first: it stores the context and creates the event map that
 * addEvent, addEventParameter and raiseEvent all read. An event is registered, given parameters,
 * then raised, which logs it with its parameters. Raised events stay registered.
 */
package com.prinenor.LittleAmazon;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;
import java.util.TreeMap;

public class KungFuRabbitStatLogger {
	
	 private static final String LOG_TAG               = "FlurryAgent_";
	 
	 private static final String KEY = "YOUR_FLURRY_API_KEY";
	 /**
	  * Reflects only calls made through startSession and stopSession.
	  */
	 private static boolean mSessionIsStarted = false;
	 
	 private static class LogEvent
	 {
		 /**
		  * TreeMap keeps parameters ordered by name.
		  */
		 public final Map<String, String> mParameters = new TreeMap<String,String>();
	 }
	
	 private static Map<String,LogEvent> mEvents = null;
	 
	 private static Context mContext = null;

	 
	 public KungFuRabbitStatLogger()
	 {}
	 
	 static public void setContext(Context _context)
	 {
		mContext = _context;
		
		// Calling setContext again drops every event registered earlier.
		mEvents = new TreeMap<String,LogEvent>(); 
		
	 }
	
	 static public void startSession()
	 {
		mSessionIsStarted = true;
		 
		Log.i(LOG_TAG, "FLURRY AGENT SESSION STARTED !");
		FlurryAgent.setLogEnabled(true);
 	  //  init Flurry
 	   FlurryAgent.onStartSession(mContext, KEY);
		
	 }
	 
	 static public boolean sessionIsStarted()
	 {
		 return mSessionIsStarted;
	 }
	 
	 static public void stopSession()
	 {
		 mSessionIsStarted = false;
		 
 	   Log.i(LOG_TAG, "FLURRY AGENT SESSION STOPPED !");
 	   FlurryAgent.onEndSession(mContext);
 	   FlurryAgent.setLogEnabled(false);		 
	 }
	 
	 static public void addEvent(String eventName)
	 {
		 Log.i(LOG_TAG, "FLURRY AGENT EVENT ADDED ! ["+eventName+"]");
		 
		 LogEvent newEvent = new LogEvent();
		 
		 // Registering a name that already exists replaces it and discards its parameters.
		 mEvents.put( eventName,newEvent );
	 }
	 
	 static public void addEventParameter(String eventName,String parameterName,String parameterValue)
	 {
		 Log.i(LOG_TAG, "FLURRY AGENT EVENT PARAMETER ADDED ! ["+eventName+"]");
		 
		 LogEvent event = mEvents.get(eventName);
		 
		 // Parameters for names never registered are ignored.
		 if (event!= null)
		 {
			 event.mParameters.put(parameterName, parameterValue);
		 } 
	 }

	 static public void raiseEvent(String eventName)
	 {
		 Log.i(LOG_TAG, "FLURRY AGENT EVENT RAISED ! ["+eventName+"]");
		 LogEvent event = mEvents.get(eventName);
		 
		 if (event!= null)
		 {
			 // The event stays in the map, so raising it again sends the same parameters.
			 FlurryAgent.logEvent(eventName, event.mParameters);
		 } 
	 }	 
	 
}
