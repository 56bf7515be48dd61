// Stand-in for Chartboost's SDK: every cache request fills, and a shown ad plays to the end through the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public class Chartboost
{
	// What a watched rewarded video pays, as the dashboard sets it.
	private static final int REWARD = 10;

	private static ChartboostDelegate delegate = new ChartboostDelegate() { };
	// The locations that have an ad cached.
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> rewardedVideos = new HashSet<String>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) { }

	public static void setDelegate(ChartboostDelegate chartboostDelegate)
	{
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) { }
	public static void onStart(Activity activity) { }
	public static void onResume(Activity activity) { }
	public static void onPause(Activity activity) { }
	public static void onStop(Activity activity) { }
	public static void onDestroy(Activity activity) { }

	public static boolean onBackPressed()
	{
		return false;
	}

	public static void cacheInterstitial(String location)
	{
		if (delegate.shouldRequestInterstitial(location))
			play(() -> { interstitials.add(location); delegate.didCacheInterstitial(location); });
	}

	public static void showInterstitial(String location)
	{
		show(interstitials, location, delegate::shouldDisplayInterstitial,
			() -> delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND),
			() -> delegate.didDisplayInterstitial(location), () -> delegate.didDismissInterstitial(location),
			() -> delegate.didCloseInterstitial(location));
	}

	public static void cacheRewardedVideo(String location)
	{
		play(() -> { rewardedVideos.add(location); delegate.didCacheRewardedVideo(location); });
	}

	public static boolean hasRewardedVideo(String location)
	{
		return rewardedVideos.contains(location);
	}

	public static void showRewardedVideo(String location)
	{
		show(rewardedVideos, location, delegate::shouldDisplayRewardedVideo,
			() -> delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND),
			() -> delegate.willDisplayVideo(location), () -> delegate.didDisplayRewardedVideo(location),
			() -> delegate.didCompleteRewardedVideo(location, REWARD), () -> delegate.didDismissRewardedVideo(location),
			() -> delegate.didCloseRewardedVideo(location));
	}

	// An ad cached at the location plays (and is no longer cached) if the delegate lets it; none reports failed.
	private static void show(Set<String> cached, String location, Predicate<String> shouldDisplay, Runnable failed, Runnable... steps)
	{
		if (!cached.contains(location))
		{
			play(failed);
		}
		else if (shouldDisplay.test(location))
		{
			cached.remove(location);
			play(steps);
		}
	}

	// Each step is posted to the main looper on its own, as the SDK's callbacks come later.
	private static void play(Runnable... steps)
	{
		for (Runnable step : steps)
			new Handler(Looper.getMainLooper()).post(step);
	}
}
