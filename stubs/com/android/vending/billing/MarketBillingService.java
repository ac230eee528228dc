/*
 * Stand-in for the Play Store's billing service. It answers each purchase request unpaid (the user
 * cancelled, nothing purchased), unless a test's own call to setPaying(true) makes it pay: then it
 * answers RESULT_OK and reports the product PURCHASED with a new order id and the time.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MarketBillingService extends Service
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int PURCHASED = 0;

	private static boolean sPaying = false;
	private static int sOrders = 0;

	/** For tests only */
	public static void setPaying(boolean paying)
	{
		sPaying = paying;
	}

	private final IMarketBillingService.Stub mBinder = new IMarketBillingService.Stub()
	{
		public Bundle sendBillingRequest(Bundle request)
		{
			Bundle response = new Bundle();
			if (!sPaying)
			{
				response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return response;
			}
			response.putInt("RESPONSE_CODE", RESULT_OK);
			response.putString("ITEM_ID", request.getString("ITEM_ID"));
			response.putString("ORDER_ID", "order." + (++sOrders));
			response.putInt("PURCHASE_STATE", PURCHASED);
			response.putLong("PURCHASE_TIME", System.currentTimeMillis());
			return response;
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
}
