// Stand-in for AppLovin's incentivized (rewarded) interstitial: every preload fills it, and a shown ad is watched to the end.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial
{
	private AppLovinAd ad;

	public static AppLovinIncentivizedInterstitial create(Activity activity)
	{
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(AppLovinAdLoadListener listener)
	{
		AppLovinInterstitialAd.play(() -> { ad = new AppLovinAd(); listener.adReceived(ad); });
	}

	public boolean isAdReadyToDisplay()
	{
		return ad != null;
	}

	// The shown ad is used up: another preload is needed before the next show.
	public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener)
	{
		AppLovinAd shown = ad;
		if (shown != null)
		{
			ad = null;
			AppLovinInterstitialAd.play(() -> playbackListener.videoPlaybackBegan(shown),
				() -> rewardListener.userRewardVerified(shown, Collections.emptyMap()),
				() -> playbackListener.videoPlaybackEnded(shown, 100, true));
		}
	}
}
