// Stand-in for the Unity Ads SDK: it can show ads once initialised, and a shown video is watched to the end.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class UnityAds
{
	private static IUnityAdsListener listener;

	public static void setDebugMode(boolean debugMode) { }

	public static void setTestMode(boolean testMode) { }

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener)
	{
		listener = adsListener;
	}

	public static void changeActivity(Activity activity) { }

	public static boolean canShowAds()
	{
		return listener != null;
	}

	public static boolean show(Map<String, Object> options)
	{
		if (!canShowAds())
			return false;
		IUnityAdsListener shown = listener;
		Runnable[] steps = { shown::onShow, shown::onVideoStarted, () -> shown.onVideoCompleted("default", false), shown::onHide };
		for (Runnable step : steps)
			new Handler(Looper.getMainLooper()).post(step);
		return true;
	}
}
