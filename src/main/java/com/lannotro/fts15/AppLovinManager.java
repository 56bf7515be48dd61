/*
 * Shows AppLovin interstitials from a single cached ad. Initialise stores the activity, starts the
 * SDK and requests the first ad, and the load listener stores the result in mCachedAd.
 * ShowInterstitial renders that ad, and the display listener tracks mIsDisplaying and requests a
 * replacement when the ad is hidden.
 */
package com.lannotro.fts15;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Keeps at most one cached interstitial. mCachedAd is cleared when its ad is hidden and set by
 * the next successful load, so IsAvailable is false until a new ad has arrived.
 */
public class AppLovinManager
{
	static final String TAG = "AppLovinManager";

	private static AppLovinAd mCachedAd = null;
	private static boolean mIsDisplaying;
	private static MainActivity mActivity;
	
	public static void CacheInterstitial()
	{
		// Before Initialise there is no activity, so no request is made. A failed load leaves
		// mCachedAd unchanged, and no retry is made here.
		if (mActivity != null)
		{
		    AppLovinSdk.getInstance(mActivity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,
		            new AppLovinAdLoadListener()
		            {	
		                @Override
		                public void adReceived(AppLovinAd ad) 				{ Log.d(TAG, "adReceived"); mCachedAd = ad; }
		                @Override
		                public void failedToReceiveAd(int errorCode) 		{ Log.d(TAG, "failedToReceiveAd, error code: " + errorCode); }
		            }
		    );
		}
	}
	
	public static void Initialise(MainActivity activity)
	{
		mActivity = activity;
		AppLovinSdk.initializeSdk(activity);
		// Reset here, and afterwards changed only by the display listener.
		mIsDisplaying = false;
		CacheInterstitial();		
	}
	
	public static boolean IsAvailable()
	{
		return mCachedAd != null;
	}
	
	public static boolean IsDisplaying()
	{
		return mIsDisplaying;
	}
	
	public static boolean IsInitialised()
	{
		return mActivity != null;
	}

	private static AppLovinAdDisplayListener appLovinAdDisplayDelegate = new AppLovinAdDisplayListener()
	{
	    @Override
	    public void adDisplayed(AppLovinAd ad)
	    {
	    	Log.d(TAG, "adDisplayed");
			mIsDisplaying = true;
	    }
	    
	    @Override
	    public void adHidden(AppLovinAd ad)
	    {
	    	Log.d(TAG, "adHidden");

	    	// Prime the cache for the next interstitial; the ad just shown is spent
	    	mCachedAd = null;
	    	CacheInterstitial();
	    	
			mIsDisplaying = false;
	    }
	};
	
	public static void ShowInterstitial()
	{
		AppLovinInterstitialAdDialog theInter;
		// Builds a new dialog on each call and shows whatever mCachedAd holds, so callers should
		// check IsAvailable first.
		theInter = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
		theInter.setAdDisplayListener(appLovinAdDisplayDelegate);
		theInter.showAndRender(mCachedAd);
	}
}
