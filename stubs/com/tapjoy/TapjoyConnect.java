/*
 * Stand-in for the Tapjoy SDK's connection. It holds the points balance, which starts at 0; its offer
 * wall shows nothing and credits nothing.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect
{
	private static final String CURRENCY_NAME = "Points";
	private static TapjoyConnect tapjoyConnectInstance = null;

	private int mPoints = 0;
	private TapjoyEarnedPointsNotifier mEarnedPointsNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags)
	{
		tapjoyConnectInstance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return tapjoyConnectInstance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
		mEarnedPointsNotifier = notifier;
	}

	public void showOffers()
	{
		Log.i("TapjoyConnect", "Offer wall shown");
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints(CURRENCY_NAME, mPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount > mPoints)
		{
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		mPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, mPoints);
	}
}
