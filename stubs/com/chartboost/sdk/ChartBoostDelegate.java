/*
 * Stand-in for the ChartBoost ad SDK's delegate: told of the interstitials' events.
 */
package com.chartboost.sdk;

import android.view.View;

public class ChartBoostDelegate
{
	public boolean shouldDisplayInterstitial(View interstitialView)
	{
		return true;
	}

	public void didFailToLoadInterstitial()
	{
	}

	public void didCloseInterstitial(View interstitialView)
	{
	}
}
