/*
 * Stand-in for the ChartBoost ad SDK. It keeps which interstitials, the default one or named ones,
 * are cached; showing a cached one asks the delegate, shows nothing and closes it at once.
 */
package com.chartboost.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ChartBoost
{
	private static final String DEFAULT = "Default";
	private static ChartBoost sharedChartBoost = null;

	private final Set<String> mCached = new HashSet<String>();
	private ChartBoostDelegate mDelegate = new ChartBoostDelegate();
	private String mAppId;
	private String mAppSignature;

	public static synchronized ChartBoost getSharedChartBoost(Context context)
	{
		if (sharedChartBoost == null)
		{
			sharedChartBoost = new ChartBoost();
		}
		return sharedChartBoost;
	}

	public void setDelegate(ChartBoostDelegate delegate)
	{
		mDelegate = delegate;
	}

	public void setAppId(String appId)
	{
		mAppId = appId;
	}

	public void setAppSignature(String appSignature)
	{
		mAppSignature = appSignature;
	}

	public void install()
	{
	}

	public void cacheInterstitial()
	{
		cacheInterstitial(DEFAULT);
	}

	public void cacheInterstitial(String name)
	{
		mCached.add(name);
	}

	public boolean hasCachedInterstitial()
	{
		return hasCachedInterstitial(DEFAULT);
	}

	public boolean hasCachedInterstitial(String name)
	{
		return mCached.contains(name);
	}

	public void showInterstitial()
	{
		showInterstitial(DEFAULT);
	}

	/** A shown interstitial leaves the cache */
	public void showInterstitial(String name)
	{
		if (!mCached.contains(name))
		{
			mDelegate.didFailToLoadInterstitial();
			return;
		}
		if (mDelegate.shouldDisplayInterstitial(null))
		{
			mCached.remove(name);
			mDelegate.didCloseInterstitial(null);
		}
	}
}
