// Stand-in for AdColony's SDK entry point: configured zones are always filled, no ad is fetched.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdColony
{
	// The V4VC reward a watched video pays, as the zone's dashboard sets it.
	public static int v4vcRewardAmount = 25;

	static final Set<String> zones = new HashSet<String>();
	// A listener added again is kept once, so it is paid once.
	static final Set<AdColonyV4VCListener> v4vcListeners = new LinkedHashSet<AdColonyV4VCListener>();

	public static void configure(Activity activity, String options, String appId, String... zoneIds)
	{
		zones.clear();
		zones.addAll(Arrays.asList(zoneIds));
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		v4vcListeners.add(listener);
	}

	public static void resume(Activity activity) { }

	public static void pause() { }

	// Each step is posted to the main looper on its own, as the SDK's callbacks come later.
	static void play(Runnable... steps)
	{
		for (Runnable step : steps)
			new Handler(Looper.getMainLooper()).post(step);
	}
}
