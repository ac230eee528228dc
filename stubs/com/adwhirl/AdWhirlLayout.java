/*
 * Stand-in for the AdWhirl ad SDK's banner layout. It shows no ad: it keeps the size limits and the
 * interface it is given.
 */
package com.adwhirl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout
{
	/** Told of the ad network events that the app handles itself */
	public interface AdWhirlInterface
	{
		void adWhirlGeneric();
	}

	protected AdWhirlInterface mAdWhirlInterface;
	protected int mMaxWidth;
	protected int mMaxHeight;

	public AdWhirlLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdWhirlLayout(Activity activity, String keyAdWhirl)
	{
		super(activity);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface)
	{
		mAdWhirlInterface = adWhirlInterface;
	}

	public void setMaxWidth(int width)
	{
		mMaxWidth = width;
	}

	public void setMaxHeight(int height)
	{
		mMaxHeight = height;
	}
}
