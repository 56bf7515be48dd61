/*
 * Declares the Java-to-native entry points of the game's engine; the static block loads the game
 * library when the class initialises, before any of these methods can be called.
 */
package com.lannotro.fts15;

/**
 * The bridge to the game's native engine, libgame.so.
 */
public class JNI {

	static {
		System.loadLibrary("game");
	}

	public static native void step();
	public static native void SetScreen(int width, int height);
	public static native void rewardUser(int amount);
	public static native void areConnectedToFacebook();
	public static native void areConnectedToGoogle();
	public static native void SafeModeResetCustomData();
	public static native void SafeModeResetCurrentSeason();
	public static native void SafeModeSupportRestore(String deviceID);
}
