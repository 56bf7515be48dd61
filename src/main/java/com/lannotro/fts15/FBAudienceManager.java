/*
 * A no-op interstitial interface: every query returns false and every action does nothing, so
 * callers always see ads as unavailable.
 */
package com.lannotro.fts15;

public class FBAudienceManager {

	public static void Initialise( MainActivity activity ) {
		
	}
	
	public static boolean IsInitialised() {
		return false;
	}

	public static boolean IsAvailable() {
		return false;

	}

	public static void Shutdown() {

	}

	public static void CacheInterstitial() {
		
	}
	
	public static void ShowInterstitial() {
		
	}

	public static boolean IsDisplaying() {
		return false;
	}

}
