package com.prinenor.LittleAmazon;

import android.content.Context;
import android.util.Log;

/**
 * Hands the billing service's answers to the one registered observer.
 */
public class GoogleResponseHandler
{
	private static GooglePurchaseObserver sPurchaseObserver = null;

	public static synchronized void register(GooglePurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(GooglePurchaseObserver observer)
	{
		if (sPurchaseObserver == observer)
		{
			sPurchaseObserver = null;
		}
	}

	/** Gives the observer the response code of a purchase request */
	public static synchronized void responseCodeReceived(GoogleBillingService.RequestPurchase request,
			GoogleConsts.ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	/** Records a purchase reported by the billing service, then tells the observer */
	public static void purchaseResponse(Context context, GoogleConsts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload)
	{
		GooglePurchaseDatabase db = new GooglePurchaseDatabase(context);
		int quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
		db.close();
		Log.i("Lapinou", "Purchase " + orderId + " of " + productId + ": " + purchaseState + ", " + quantity + " owned");

		synchronized (GoogleResponseHandler.class)
		{
			if (sPurchaseObserver != null)
			{
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
			}
		}
	}
}
