package com.prinenor.LittleAmazon;

import android.app.Activity;
import android.os.Handler;

/**
 * Callbacks of the billing service for one screen; purchase state changes are posted to that
 * screen's Handler.
 */
public abstract class GooglePurchaseObserver
{
	private final Handler mHandler;

	public GooglePurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(GoogleConsts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(GoogleBillingService.RequestPurchase request,
			GoogleConsts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(GoogleBillingService.RestoreTransactions request,
			GoogleConsts.ResponseCode responseCode);

	/** Posts a purchase state change to the Handler's thread */
	void postPurchaseStateChange(final GoogleConsts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
