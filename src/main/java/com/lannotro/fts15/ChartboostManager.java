/*
 * Wraps Chartboost interstitials behind static flags and links its rewarded-video callbacks to
 * AdSupport. OnCreate starts the SDK, installs the delegate and stores the activity, so it must
 * come before the lifecycle methods, which forward to Chartboost with that activity. The delegate
 * sets mbIsAvailable when an interstitial is cached and mbIsDisplayed while one is shown, and it
 * re-caches after a dismissal. For rewarded video, it moves AdSupport's state to PLAYING before
 * display and to IDLE on close or load failure, and it pays the zone reward on completion.
 */
package com.lannotro.fts15;

import android.provider.Settings;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostManager
{
	static final String TAG = "Chartboost";

	private static boolean mbIsInitialised;
	private static boolean mbIsAvailable;
	private static boolean mbIsDisplayed;
	private static MainActivity mActivity;
	
	public static void CacheInterstitial()
	{
		Chartboost.cacheInterstitial("Default");
	}
	
	public static boolean IsAvailable()
	{
		return mbIsAvailable;
	}
	
	public static boolean IsDisplayed()
	{
		return mbIsDisplayed;
	}
	
	public static boolean IsInitialised()
	{
		return mbIsInitialised;
	}
	
	public static void OnCreate(MainActivity activity, String chartBoostAppID, String chartBoostAppSignature)
	{
		// Configure Chartboost
		mActivity = activity;
		// The delegate is attached before the onCreate lifecycle call, so callbacks from that step
		// reach it.
		Chartboost.startWithAppId(mActivity, chartBoostAppID, chartBoostAppSignature);
		Chartboost.setDelegate(chartBoostDelegate);
		Chartboost.onCreate(mActivity);
		// Both flags start false, and only delegate callbacks set them true.
		mbIsAvailable = mbIsDisplayed = false;
		mbIsInitialised = true;

		// Log the unique android id for this device
		Log.e(TAG, Settings.Secure.getString( mActivity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID ));		
	}

	/**
	 * Returns true when a cached interstitial was asked to show. Otherwise it starts caching one
	 * and returns false, so the caller can try another source and ask again later.
	 */
	public static boolean ShowInterstitial()
	{
		boolean bIsDisplaying;
		if (mbIsAvailable)
		{
			bIsDisplaying = true;
			Chartboost.showInterstitial("Default");
		}
		else
		{
			bIsDisplaying = false;
			CacheInterstitial();
		}
		return bIsDisplaying;
	}

	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate()
	{
	    /*
	     * Interstitial delegate methods
	     */
	    @Override
	    public boolean shouldRequestInterstitial(String location) { return true; }
	    
	    @Override
	    public boolean shouldDisplayInterstitial(String location) { return true; }

	    @Override
	    public void didCacheInterstitial(String location) { mbIsAvailable = true; Log.d(TAG, "Did cache interstitial"); }

	    @Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { mbIsAvailable = false; Log.d(TAG, "Did fail to load insterstitial"); }

	    // Clears both flags and re-caches the same location, so IsAvailable stays false until
	    // didCacheInterstitial fires again.
	    @Override
	    public void didDismissInterstitial(String location)
	    {
	        // After an interstitial has been dismissed, cache the next one and be ready
			mbIsAvailable = mbIsDisplayed = false;
			Chartboost.cacheInterstitial(location);
	    }

	    @Override
	    public void didCloseInterstitial(String location)
	    {
	    	mbIsDisplayed = false;
	    	Log.d(TAG, "Did close interstitial");
	    }

	    @Override
	    public void didClickInterstitial(String location) { Log.d(TAG, "Did click interstitial"); }

	    @Override
	    public void didDisplayInterstitial(String location) { mbIsDisplayed = true; Log.d(TAG, "Did show interstitial"); }

		@Override
		public boolean shouldDisplayRewardedVideo(String location)
		{
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location)
		{
 	    	Log.d(TAG, "didCacheRewardedVideo");
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
		{
 	    	Log.d(TAG, "didFailToLoadRewardedVideo: " + error.name());
	    	// A failed rewarded load returns AdSupport to IDLE, so AdOnScreen reports false.
	    	AdSupport.SetStatusIdle();
		}

		@Override
		public void didDismissRewardedVideo(String location)
		{
 	    	Log.d(TAG, "didDismissRewardedVideo");
		}

		@Override
		public void didCloseRewardedVideo(String location)
		{
	    	Log.d(TAG, "didCloseRewardedVideo");
	    	AdSupport.SetStatusIdle();
	    	
	    	// Re-caches the Default rewarded video only when none is already held.
	    	if( !Chartboost.hasRewardedVideo( "Default" ) )
	    	{
	    		Chartboost.cacheRewardedVideo("Default");
	    	}
		}

		@Override
		public void didClickRewardedVideo(String location)
		{
 	    	Log.d(TAG, "didClickRewardedVideo");
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward)
		{
 	    	Log.d(TAG, "didCompleteRewardedVideo");
 	    	
 	    	AdSupport.RewardUserFromZone();
		}

		@Override
		public void didDisplayRewardedVideo(String location)
		{
 	    	Log.d(TAG, "didDisplayRewardedVideo");
		}

		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error)
		{
		}

		@Override
		public void willDisplayVideo(String location)
		{
 	    	Log.d(TAG, "willDisplayVideo");
 	    	// Playback state is set here rather than in ShowChartboostVideo, so AdOnScreen turns
 	    	// true only once Chartboost is about to play.
 	    	AdSupport.SetStatusPlaying();
				
		}
	};
	
	public static boolean onBackPressed()
	{
		// Passes on Chartboost's answer about whether it handled the back press.
		return Chartboost.onBackPressed();
	}
	
	public static void onDestroy()
	{
		Chartboost.onDestroy(mActivity);
		// Clears the initialised flag; OnCreate must run again before IsInitialised reports true.
		mbIsInitialised = false;
	}
	
	public static void onPause()
	{
		Chartboost.onPause(mActivity);
	}
	
	public static void onResume()
	{
		Chartboost.onResume(mActivity);
	}
	
	public static void onStart()
	{
		Chartboost.onStart(mActivity);
	}
	
	public static void onStop()
	{
		Chartboost.onStop(mActivity);
	}
	
}
