/*
 * Lets an activity drive the ad layout's visibility handling. onPause and onResume report the
 * window as invisible or visible, and a focus change first reports a visibility derived from the
 * focus flag and then runs the usual focus handling.
 */
package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.adwhirl.AdWhirlLayout;

/**
 * Forwards pause, resume and window focus changes to the ad layout's visibility handling
 */
public class CustomAdWhirlLayout extends AdWhirlLayout
{
	public CustomAdWhirlLayout(Context context, AttributeSet attrSet) 
	{
		super(context, attrSet);
	}
	
	public CustomAdWhirlLayout(Activity activity, String keyAdWhirl) 
	{
		super(activity, keyAdWhirl);
	}
	
	public void onPause()
	{
		this.onWindowVisibilityChanged(View.INVISIBLE);
	}
	
	public void onResume()
	{
		this.onWindowVisibilityChanged(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		Log.i("AD", "onWindowFocusChanged() -> hasWindowFocus: " + hasWindowFocus);
		// A focus value of false maps to INVISIBLE and true maps to VISIBLE.
		super.onWindowVisibilityChanged(hasWindowFocus?View.VISIBLE:View.INVISIBLE);
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
