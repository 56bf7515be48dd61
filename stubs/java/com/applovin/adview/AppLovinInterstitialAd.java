// Stand-in for AppLovin's interstitial ad factory.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd
{
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity)
	{
		return new AppLovinInterstitialAdDialog();
	}

	// Each step is posted to the main looper on its own, as the SDK's callbacks come later.
	static void play(Runnable... steps)
	{
		for (Runnable step : steps)
			new Handler(Looper.getMainLooper()).post(step);
	}
}
