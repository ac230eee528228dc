package com.prinenor.LittleAmazon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Sends purchase requests to the Play Store's billing service, binding to it on the first request,
 * and hands its answers to GoogleResponseHandler.
 */
public class GoogleBillingService extends Service implements ServiceConnection
{
	private static final String TAG = "Lapinou";

	/** The bound billing service, or null while not bound */
	private IMarketBillingService mService = null;
	/** Requests waiting for the binding to complete */
	private final LinkedList<RequestPurchase> mPendingRequests = new LinkedList<RequestPurchase>();

	/** A request for the purchase of one product */
	public class RequestPurchase
	{
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload)
		{
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		/** Sends the request to the bound service and hands on its answer, unavailable when none is bound */
		void run()
		{
			Bundle request = new Bundle();
			request.putString(GoogleConsts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(GoogleConsts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			Bundle response = null;
			try
			{
				if (mService != null)
				{
					response = mService.sendBillingRequest(request);
				}
			}
			catch (RemoteException e)
			{
				Log.w(TAG, "Billing service died: " + e);
				mService = null;
			}
			if (response == null)
			{
				GoogleResponseHandler.responseCodeReceived(this, GoogleConsts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
				return;
			}
			GoogleResponseHandler.responseCodeReceived(this,
					GoogleConsts.ResponseCode.valueOf(response.getInt(GoogleConsts.BILLING_RESPONSE_RESPONSE_CODE)));
			// Only an answer that reports an order carries a purchase.
			if (response.containsKey(GoogleConsts.BILLING_RESPONSE_ORDER_ID))
			{
				GoogleResponseHandler.purchaseResponse(GoogleBillingService.this,
						GoogleConsts.PurchaseState.valueOf(response.getInt(GoogleConsts.BILLING_RESPONSE_PURCHASE_STATE)),
						response.getString(GoogleConsts.BILLING_REQUEST_ITEM_ID),
						response.getString(GoogleConsts.BILLING_RESPONSE_ORDER_ID),
						response.getLong(GoogleConsts.BILLING_RESPONSE_PURCHASE_TIME), mDeveloperPayload);
			}
		}
	}

	/** A request to restore the purchases of managed products */
	public class RestoreTransactions
	{
	}

	public void setContext(Context context)
	{
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/** Requests the purchase of a product; returns false when the billing service cannot be bound */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		if (mService != null)
		{
			request.run();
			return true;
		}
		mPendingRequests.add(request);
		// A request already waiting means that a binding is under way.
		if (mPendingRequests.size() > 1)
		{
			return true;
		}
		boolean bound = false;
		try
		{
			Intent intent = new Intent(GoogleConsts.MARKET_BILLING_SERVICE_ACTION).setPackage(GoogleConsts.MARKET_PACKAGE);
			bound = bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "Billing service bind refused: " + e);
		}
		if (!bound)
		{
			runPendingRequests();
		}
		return bound;
	}

	/** Runs the waiting requests */
	private void runPendingRequests()
	{
		while (!mPendingRequests.isEmpty())
		{
			mPendingRequests.removeFirst().run();
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Log.i(TAG, "Billing service connected");
		mService = IMarketBillingService.Stub.asInterface(service);
		runPendingRequests();
	}

	public void onServiceDisconnected(ComponentName name)
	{
		Log.w(TAG, "Billing service disconnected");
		mService = null;
	}

	/** Unbinds from the billing service */
	public void unbind()
	{
		try
		{
			unbindService(this);
		}
		catch (IllegalArgumentException e)
		{
			// Never bound
		}
		mService = null;
	}
}
