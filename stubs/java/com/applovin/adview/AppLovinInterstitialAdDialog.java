// Stand-in for AppLovin's interstitial dialog: a rendered ad is displayed, then hidden.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog
{
	private AppLovinAdDisplayListener listener;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener)
	{
		this.listener = listener;
	}

	public void showAndRender(AppLovinAd ad)
	{
		if (ad != null)
			AppLovinInterstitialAd.play(() -> listener.adDisplayed(ad), () -> listener.adHidden(ad));
	}
}
