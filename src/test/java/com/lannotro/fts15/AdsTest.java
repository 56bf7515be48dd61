/*
 * Tests the rewarded-video networks behind AdSupport and the interstitial managers on a launched
 * MainActivity. Each test shows an ad, runs the main looper tasks that carry the network
 * callbacks, and checks which reward call the engine received in the output Device.engine
 * captures. Reward amounts are static per zone, so they are set back to 30 for zones 0 to 6 after
 * each test, which keeps an amount set in one test out of the next.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jirbo.adcolony.AdColony;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private MainActivity mActivity;

	@Before
	public void launch() {
		mActivity = Device.launch();
	}

	@After
	public void restoreRewards() {
		for (int zone = 0; zone < 7; zone++)
			AdSupport.setRewardAmount(zone, 30);
	}

	/** Runs the ad's first callback, then checks the video is on screen until the rest have run. */
	private static String watch(Runnable show) {
		return Device.engine(() -> {
			show.run();
			// Runs only the first posted task, so the check below sees the ad while it is still
			// showing; Device.idle then runs the closing callbacks.
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertTrue(AdSupport.AdOnScreen());
			Device.idle();
			assertFalse(AdSupport.AdOnScreen());
			// Once the ad has closed, the shown zone is expected to be back at 0.
			assertEquals(0, AdSupport.miZone);
		});
	}

	@Test
	public void adColonyPaysTheV4VCRewardAsGiven() {
		assertTrue(AdSupport.IsAdColonyAvailable(1));
		// AdColony is expected to pay its own reward of 25 rather than the zone's 30, through both
		// the long and the one-argument call.
		assertEquals("rewardUser(25)", watch(() -> AdSupport.PlayAdColonyVideo(1, false, true)).trim());
		assertEquals("rewardUser(25)", watch(() -> AdSupport.PlayAdColonyVideo(2)).trim());
		// With a reward of 0 the engine is expected to get no reward call at all; the finally puts
		// the static amount back for other tests.
		AdColony.v4vcRewardAmount = 0;
		try {
			assertEquals("", Device.engine(() -> {
				AdSupport.PlayAdColonyVideo(1);
				Device.idle();
			}));
		} finally {
			AdColony.v4vcRewardAmount = 25;
		}
	}

	@Test
	public void unityAdsPaysTheShownZonesReward() {
		assertTrue(AdSupport.IsApplifierImpactAvailable());
		AdSupport.setRewardAmount(4, 50);
		assertEquals("rewardUser(50)", watch(() -> AdSupport.ShowApplifierImpact(4)).trim());
	}

	@Test
	public void flurryPaysTheShownZonesRewardAndAPollRefetches() {
		assertTrue(AdSupport.IsFlurryAdAvailable(3));
		AdSupport.setRewardAmount(3, 45);
		assertEquals("rewardUser(45)", Device.engine(() -> {
			AdSupport.FlurryDisplayAd(3);
			// Showing uses up the cached ad, and running the looper fetches a new one.
			assertFalse(AdSupport.IsFlurryAdAvailable(3));
			Device.idle();
		}).trim());
		assertTrue(AdSupport.IsFlurryAdAvailable(3));
	}

	@Test
	public void appLovinInitialisesOncePaysAndPreloadsTheNextVideo() {
		AdSupport.ShutdownAppLovin();
		AdSupport.InitialiseAppLovin();
		// A second InitialiseAppLovin is expected to keep the same video object rather than make a
		// new one.
		Object video = ReflectionHelpers.getStaticField(AdSupport.class, "mAppLovinVideo");
		AdSupport.InitialiseAppLovin();
		assertSame(video, ReflectionHelpers.getStaticField(AdSupport.class, "mAppLovinVideo"));
		Device.idle();
		assertTrue(AdSupport.IsAppLovinVideoAvailable());

		AdSupport.setRewardAmount(5, 60);
		assertEquals("rewardUser(60)", watch(() -> AdSupport.DisplayAppLovinVideo(5)).trim());
		// Showing a video is expected to leave the next one preloaded.
		assertTrue(AdSupport.IsAppLovinVideoAvailable());
	}

	@Test
	public void chartboostPaysTheShownZonesReward() {
		AdSupport.ShutdownChartboost();
		AdSupport.InitialiseChartboost();
		Device.idle();
		assertTrue(AdSupport.IsChartboostVideoAvailable());
		AdSupport.setRewardAmount(6, 70);
		assertEquals("rewardUser(70)", watch(() -> AdSupport.ShowChartboostVideo(6)).trim());
	}

	@Test
	public void shutDownNetworksReportNothingAvailable() {
		AdSupport.InitialiseAppLovin();
		AdSupport.InitialiseChartboost();
		Device.idle();
		AdSupport.ShutdownAdColony();
		AdSupport.ShutdownApplifierImpact();
		AdSupport.ShutdownFlurryAds();
		AdSupport.ShutdownAppLovin();
		AdSupport.ShutdownChartboost();
		assertFalse(AdSupport.IsAdColonyAvailable(0) || AdSupport.IsApplifierImpactAvailable() || AdSupport.IsFlurryAdAvailable(0)
				|| AdSupport.IsAppLovinVideoAvailable() || AdSupport.IsChartboostVideoAvailable());
		AdSupport.InitialiseAdColony();
		AdSupport.InitialiseApplifierImpact();
		AdSupport.InitialiseFlurryAds();
		assertTrue(AdSupport.IsAdColonyAvailable(0) && AdSupport.IsApplifierImpactAvailable() && AdSupport.IsFlurryAdAvailable(0));
	}

	@Test
	public void interstitialsShowWhenCachedAndFollowTheirListeners() {
		// Nothing is cached right after launch, so the first show fails until the looper has run
		// the caching callbacks.
		assertFalse(ChartboostManager.ShowInterstitial());
		Device.idle();
		assertTrue(ChartboostManager.IsAvailable());
		assertTrue(ChartboostManager.ShowInterstitial());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(ChartboostManager.IsDisplayed());
		Device.idle();
		assertFalse(ChartboostManager.IsDisplayed());

		assertTrue(AppLovinManager.IsAvailable());
		AppLovinManager.ShowInterstitial();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(AppLovinManager.IsDisplaying());
		Device.idle();
		assertFalse(AppLovinManager.IsDisplaying());

		FBAudienceManager.CacheInterstitial();
		// Caching alone does not make the interstitial available before its callback arrives on
		// the looper.
		assertFalse(FBAudienceManager.IsAvailable());
	}

	@Test
	public void lifecycleReachesTheAdNetworks() {
		Object flurry = ((Object[]) ReflectionHelpers.getStaticField(AdSupport.class, "mFlurryAd"))[0];
		// A stop then a start is expected to replace the Flurry ad object held at index 0.
		Device.main.pause().stop().start();
		assertNotSame(flurry, ((Object[]) ReflectionHelpers.getStaticField(AdSupport.class, "mFlurryAd"))[0]);
		Device.main.resume();
		// With no Chartboost ad open, back goes on to finish the activity.
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
		Device.main.pause().stop().destroy();
		// Destroying the activity is expected to shut Chartboost down.
		assertFalse(ChartboostManager.IsInitialised());
	}
}
