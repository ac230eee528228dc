package com.prinenor.LittleAmazon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Purchases from the game screen's MarketMgr, with the Play Store stand-in bound as the device would */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private final Device mEngine = new Device();
	private ActivityController<KungFuRabbitActivity> mController;

	private MarketMgr startGame(boolean withPlayStore) throws Exception
	{
		if (withPlayStore)
		{
			// Without this registration, binding to the billing action in the Play Store package
			// finds no service, which the last test relies on for RESULT_SERVICE_UNAVAILABLE.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent(GoogleConsts.MARKET_BILLING_SERVICE_ACTION).setPackage(GoogleConsts.MARKET_PACKAGE),
					new ComponentName(GoogleConsts.MARKET_PACKAGE, MarketBillingService.class.getName()),
					Robolectric.buildService(MarketBillingService.class).create().get().onBind(null));
		}
		mController = Robolectric.buildActivity(KungFuRabbitActivity.class, Device.gameIntent("/obb/main.1.obb")).setup();
		// Reads away the calls made during start-up, so each later assertion sees only what the
		// purchase caused.
		mEngine.calls();
		// The activity keeps its MarketMgr in a static field that is filled during setup.
		return KungFuRabbitActivity.mMarketMgr;
	}

	@After
	public void destroy()
	{
		MarketBillingService.setPaying(false);
		mController.pause().stop().destroy();
	}

	private static String purchaseLog()
	{
		// Billing answers are posted to the main looper, so the looper must run before the log
		// holds their results.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GOOGLE CHECKOUT"))
		{
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void paidPurchaseGivesTheEngineTheItemAndIsRecorded() throws Exception
	{
		MarketMgr market = startGame(true);
		MarketBillingService.setPaying(true);
		market.showPurchasePopUp(2);
		assertTrue(purchaseLog().contains("com.prinenor.littleamazon.00003: RESULT_OK"));
		assertEquals("nativeAddItem(2)\n", mEngine.calls());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(mController.get().getDatabasePath("purchase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor orders = db.rawQuery("SELECT product_id, state FROM history", null);
		assertTrue(orders.moveToFirst());
		assertEquals("com.prinenor.littleamazon.00003", orders.getString(0));
		assertEquals(0, orders.getInt(1));
		assertFalse(orders.moveToNext());
		db.close();
	}

	@Test
	public void unpaidPurchaseIsCancelledAndGivesNothing() throws Exception
	{
		startGame(true).showPurchasePopUp(1);
		assertTrue(purchaseLog().contains("com.prinenor.littleamazon.00002: RESULT_USER_CANCELED"));
		assertEquals("", mEngine.calls());
	}

	/** What reaches the engine when the billing service reports a purchase of the product */
	private String reportPurchase(String productId, String orderId) throws Exception
	{
		// Feeds a purchase report straight to the response handler, as if the service had sent it,
		// without going through the popup.
		GoogleResponseHandler.purchaseResponse(mController.get(), GoogleConsts.PurchaseState.PURCHASED, productId, orderId, 1L, null);
		purchaseLog();
		return mEngine.calls();
	}

	@Test
	public void onlyThePendingProductReachesTheEngineAndOnlyWhileStarted() throws Exception
	{
		startGame(true).showPurchasePopUp(2);
		// 00001 is not the pending product (00003), so nothing may reach the engine.
		assertEquals("", reportPurchase("com.prinenor.littleamazon.00001", "order.other"));
		mController.pause().stop();
		mEngine.calls();
		// While the activity is stopped, even the pending product must not reach the engine.
		assertEquals("", reportPurchase("com.prinenor.littleamazon.00003", "order.stopped"));
		mController.restart().start().resume();
		mEngine.calls();
		// After the restart, the same product reaches the engine as item 2.
		assertEquals("nativeAddItem(2)\n", reportPurchase("com.prinenor.littleamazon.00003", "order.started"));
	}

	@Test
	public void withoutPlayStoreTheServiceIsUnavailable() throws Exception
	{
		startGame(false).showPurchasePopUp(0);
		assertTrue(purchaseLog().contains("com.prinenor.littleamazon.00001: RESULT_SERVICE_UNAVAILABLE"));
		assertEquals("", mEngine.calls());
	}
}
