// Stand-in for Flurry's interstitial ad: every fetch fills it, and a displayed ad is watched to the end.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial
{
	// Flurry's code for "no ad available".
	private static final int NO_AD = 20;

	private FlurryAdInterstitialListener listener;
	private boolean ready;

	public FlurryAdInterstitial(Context context, String adSpace) { }

	public void setListener(FlurryAdInterstitialListener listener)
	{
		this.listener = listener;
	}

	public void fetchAd()
	{
		play(() -> { ready = true; listener.onFetched(this); });
	}

	public boolean isReady()
	{
		return ready;
	}

	// A displayed ad is used up: it is not ready until fetched again.
	public void displayAd()
	{
		if (ready)
		{
			ready = false;
			play(() -> listener.onDisplay(this), () -> listener.onVideoCompleted(this), () -> listener.onClose(this));
		}
		else
		{
			play(() -> listener.onError(this, FlurryAdErrorType.RENDER, NO_AD));
		}
	}

	private static void play(Runnable... steps)
	{
		for (Runnable step : steps)
			new Handler(Looper.getMainLooper()).post(step);
	}
}
