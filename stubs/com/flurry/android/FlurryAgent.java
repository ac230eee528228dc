/*
 * Stand-in for the Flurry analytics SDK: logs each call with android.util.Log instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = false;

	public static void setLogEnabled(boolean enabled)
	{
		logEnabled = enabled;
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventName, Map<String, String> parameters)
	{
		Log.i(TAG, "logEvent " + eventName + " " + parameters);
	}
}
