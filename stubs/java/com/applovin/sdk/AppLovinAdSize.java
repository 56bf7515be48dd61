// Stand-in for AppLovin's ad sizes.
package com.applovin.sdk;

public enum AppLovinAdSize
{
	INTERSTITIAL
}
