/*
 * Connects the game activity to in-app billing and turns a confirmed purchase into an item grant.
 * showPurchasePopUp records the catalog index being bought and sends a request for that item.
 * onPurchaseStateChange later compares the reported product id with that saved index. If they
 * match and the state is PURCHASED, it hands the index to the activity's addItem. The
 * RegisterMarket/onStopStuff pair registers and unregisters this observer with the response
 * handler, and onDestroyStuff releases the database and the billing service.
 */
package com.prinenor.LittleAmazon;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

class MarketMgr 
	extends GooglePurchaseObserver {

	/**
	 * Static, so every instance shares it and each constructor call replaces it; the purchase
	 * callbacks use it to grant items.
	 */
	private static KungFuRabbitActivity mKungFuRabbitActivity;
	/**
	 * The array index is the key passed between showPurchasePopUp, isPendingItem and addItem, so
	 * reordering entries changes which item a purchase grants.
	 */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {		
	    new CatalogEntry("com.prinenor.littleamazon.00001", R.string.Item1, Managed.UNMANAGED),
	    new CatalogEntry("com.prinenor.littleamazon.00002", R.string.Item2, Managed.UNMANAGED),
	    new CatalogEntry("com.prinenor.littleamazon.00003", R.string.Item3, Managed.UNMANAGED),
	    new CatalogEntry("com.prinenor.littleamazon.00004",     R.string.Item4,	Managed.UNMANAGED),
	    new CatalogEntry("android.test.purchased",              R.string.android_test_purchased,                Managed.UNMANAGED),
	    new CatalogEntry("android.test.canceled",               R.string.android_test_canceled,                 Managed.UNMANAGED),
	    new CatalogEntry("android.test.refunded",               R.string.android_test_refunded,                 Managed.UNMANAGED),
	    new CatalogEntry("android.test.item_unavailable",       R.string.android_test_item_unavailable,         Managed.UNMANAGED),                          
	};
	
	private GoogleBillingService mBillingService;
	private GooglePurchaseDatabase mPurchaseDatabase;
	
	
    /** Catalog index of the purchase in progress, or -1 if none. */
    private int mKeySave = -1;
	   
	public MarketMgr(	KungFuRabbitActivity	aActivity, 
						Handler 				handler) 
	{
					
		super(aActivity, handler);
		mKungFuRabbitActivity = aActivity;
		
		Log.v("GOOGLE CHECKOUT",  "Market Manager Created for Google");
		 
	     // The service gets its context before any requestPurchase call can reach it from
	     // showPurchasePopUp.
	     mBillingService = new GoogleBillingService();
	     mBillingService.setContext(mKungFuRabbitActivity.getThis());
	     mPurchaseDatabase = new GooglePurchaseDatabase(mKungFuRabbitActivity.getThis());
	}

	
	/**
	 * Registers this observer with the billing response handler.
	 */
	public void	RegisterMarket	(Context	aContext) 
	{
		Log.v("GOOGLE CHECKOUT",  "Market Manager Registred for Google");
		GoogleResponseHandler.register(this);
	}

	
	/**
	 * Called each time we stop.
	 * Unregisters this observer from the billing response handler.
	 */
	public void onStopStuff(){
		Log.v("Lapinou",  "Market Manager Stoped for Google");
		GoogleResponseHandler.unregister(this);
	}
	

	/**
	 * Called each time we resume.
	 */
	public void onResumeStuff() {

	}

	/**
	 * Called each time we destroy.
	 * Closes the purchase database and unbinds the billing service.
	 */
	public void onDestroyStuff() {

		Log.v("Lapinou",  "Market Manager Destroyed for Google");

	     mPurchaseDatabase.close();
	     mBillingService.unbind();
		
	}
	
	  // An in-app billing item: its product id, display name and kind.
	  private static class CatalogEntry {
	    public String sku;
	    public int nameId;
	    public Managed managed;
	    
	    public CatalogEntry(String sku, int nameId, Managed managed) {
	      this.sku = sku;
	      this.nameId = nameId;
	      this.managed = managed;
	    }
	  }
	  
	  /**
	   * Every catalog entry is currently UNMANAGED.
	   */
	  private enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }

	    @Override
	    public void onBillingSupported(boolean supported) {
		 } 		

	    @Override
	    public void onPurchaseStateChange(	GoogleConsts.PurchaseState 	purchaseState, 
	    									String 			itemId,
	                                        int 				quantity, 
	                                        long 			purchaseTime, 
	                                        String 			developerPayload) {
	        Log.v("GOOGLE CHECKOUT", "############## onPurchaseStateChang " + itemId + " ##### " + purchaseState);

	        // Ignores reports for products other than the pending one, and every report when
	        // nothing is pending (mKeySave is -1).
	        if (!isPendingItem(itemId))
	        {
	        	return;
	        }

	        // Only the PURCHASED state grants the item. A matching report in any other state still
	        // clears the pending index below, so a repeated report for the same product is then
	        // ignored.
	        if (purchaseState == GoogleConsts.PurchaseState.PURCHASED)
	        {
	        	mKungFuRabbitActivity.addItem(mKeySave);
	        }
	        // Example: after showPurchasePopUp(2), a PURCHASED report for
	        // "com.prinenor.littleamazon.00003" calls addItem(2), and this line then resets the
	        // key to -1.
	        mKeySave = -1;
	    }    	

	    private boolean isPendingItem(String itemId) {
	        // The bounds test keeps a negative or out-of-range saved key from indexing CATALOG;
	        // such a key simply counts as not pending.
	        return mKeySave >= 0 && mKeySave < CATALOG.length
	                && CATALOG[mKeySave].sku.equals(itemId);
	    }
	  
	    @Override
	    public void onRequestPurchaseResponse	(GoogleBillingService.RequestPurchase 	request, 
	    											GoogleConsts.ResponseCode 		responseCode) 
	    {
	      Log.v("GOOGLE CHECKOUT", request.mProductId + ": " + responseCode);
	      
	      // This only logs the outcome. A canceled or failed request leaves mKeySave set until the
	      // next showPurchasePopUp or a matching state change.
	      if (responseCode == GoogleConsts.ResponseCode.RESULT_OK) 
	      {
	          Log.v("GOOGLE CHECKOUT", "purchase was successfully sent to server");
	          
	      } 
	      else if (responseCode == GoogleConsts.ResponseCode.RESULT_USER_CANCELED) 
	      {
	          Log.v("GOOGLE CHECKOUT", "user canceled purchase");
	      } 
	      else 
	      {
	          Log.v("GOOGLE CHECKOUT", "purchase failed");
	      }
	    }
	    
	    @Override
	    public void onRestoreTransactionsResponse	(GoogleBillingService.RestoreTransactions 	request, 
	    											GoogleConsts.ResponseCode 			responseCode) 
	    {

	        Log.v("GOOGLE CHECKOUT", "on Restore Transaction Response");
	    }
	    
	    /**
	     * showPurchasePopUp : requests the purchase of the catalog item at the given index
	     */
	    public void	showPurchasePopUp(int pKey) {
			// The index is stored before the checks, so the later state-change callback can match
			// on it.
			mKeySave = pKey;
			
			Log.v("GOOGLE CHECKOUT", "### SHOW PURCHASE POP UP ###");
			// Only indices 0 to 3 send a request, each with its own payload string. Other indices
			// store the key but request nothing.
			if (pKey == 0)
			  mBillingService.requestPurchase(CATALOG[pKey].sku, "Item1");
			else if (pKey == 1)
			  mBillingService.requestPurchase(CATALOG[pKey].sku, "Item2");
			else if (pKey == 2)
			  mBillingService.requestPurchase(CATALOG[pKey].sku, "Item3");
			else if (pKey == 3)
			  mBillingService.requestPurchase(CATALOG[pKey].sku, "Item4");
		}
}
