// Stand-in for AppLovin's SDK entry point: one instance, with one ad service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
	private static final AppLovinSdk instance = new AppLovinSdk();
	private final AppLovinAdService adService = new AppLovinAdService();

	public static void initializeSdk(Context context) { }

	public static AppLovinSdk getInstance(Context context)
	{
		return instance;
	}

	public AppLovinAdService getAdService()
	{
		return adService;
	}
}
