/*
 * Robolectric tests that call the static ad and analytics entry points the engine uses, on a game
 * screen created and resumed for each test and torn down after it. Engine callbacks are read back
 * through Device.calls, which returns only the lines written since its previous call, so a test
 * calls it once to drop earlier lines before the step it checks. Work those entry points post to
 * the main thread runs only when idle drains the main looper.
 */
package com.prinenor.LittleAmazon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Ads and statistics, as the engine calls them on the game screen */
@RunWith(RobolectricTestRunner.class)
public class AdsAndStatsTest
{
	private final Device mEngine = new Device();
	/**
	 * setup takes the screen through creation and resume, so the banner view and the ad objects
	 * exist before any test body runs.
	 */
	private final ActivityController<KungFuRabbitActivity> mController =
			Robolectric.buildActivity(KungFuRabbitActivity.class, Device.gameIntent("/obb/main.1.obb")).setup();

	@After
	public void destroy()
	{
		mController.pause().stop().destroy();
	}

	private static void idle()
	{
		// Runs every task queued on the main looper, so view changes posted by the ad calls are
		// applied before the next assertion reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerShowsAndHides()
	{
		View banner = mController.get().findViewById(R.id.adwhirl_layout);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		KungFuRabbitAds.showBanner();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		KungFuRabbitAds.hideBanner();
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void closedInterstitialsReachTheEngine() throws Exception
	{
		assertFalse(KungFuRabbitAds.isIntersticialInCache("Level2"));
		KungFuRabbitAds.cacheIntersticial("Level2");
		KungFuRabbitAds.cacheIntersticial("Default");
		idle();
		assertTrue(KungFuRabbitAds.isIntersticialInCache("Level2"));
		assertTrue(KungFuRabbitAds.isIntersticialInCache("Default"));
		// Drops the engine lines from setup and caching, leaving only the close callbacks for the
		// assertion below.
		mEngine.calls();

		KungFuRabbitAds.showIntersticial("Level2");
		KungFuRabbitAds.showIntersticial("Default");
		idle();
		// Two shows give two close callbacks; a third show of Default, after both cached
		// interstitials were used, leaves the engine log unchanged.
		assertEquals("nativeIntersticialClosed()\nnativeIntersticialClosed()\n", mEngine.calls());
		KungFuRabbitAds.showIntersticial("Default");
		idle();
		assertEquals("", mEngine.calls());
	}

	@Test
	public void pointsBecomeCoinsWhenThereAreSome() throws Exception
	{
		KungFuRabbitAds.openW3i();
		KungFuRabbitAds.redeemW3i();
		KungFuRabbitAds.oInstance.earnedTapPoints(5);
		// Earning points on its own shows no dialog; the coins come from the update below.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		mEngine.calls();

		KungFuRabbitAds.oInstance.getUpdatePoints("Points", 50);
		// An update of 50 points gives the engine exactly 50 carrots and shows the matching
		// congratulation message.
		assertEquals("nativeAddCarrot(50)\n", mEngine.calls());
		assertEquals("Congrats ! You just won 50 coins !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void raisedEventsReachTheAnalytics()
	{
		KungFuRabbitStatLogger.startSession();
		KungFuRabbitStatLogger.addEvent("level");
		KungFuRabbitStatLogger.addEventParameter("level", "score", "12");
		KungFuRabbitStatLogger.addEventParameter("never added", "score", "1");
		KungFuRabbitStatLogger.raiseEvent("level");
		// Raising an event that was never added, even one given a parameter, must leave no trace
		// in the analytics log.
		KungFuRabbitStatLogger.raiseEvent("never added");
		StringBuilder analytics = new StringBuilder();
		// The analytics calls are read from what was logged under that tag, one line per message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
		{
			analytics.append(item.msg).append('\n');
		}
		assertTrue(analytics.toString().contains("logEvent level {score=12}\n"));
		assertFalse(analytics.toString().contains("never added"));
		KungFuRabbitStatLogger.stopSession();
		assertFalse(KungFuRabbitStatLogger.sessionIsStarted());
	}
}
