// Stand-in for AppLovin's ad service: every load delivers an ad.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService
{
	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener)
	{
		new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd()));
	}
}
