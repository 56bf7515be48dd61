/*
 * Exposes device facts and game controller input state through static methods. Most of them use
 * the MainActivity stored by SetActivity, which must run first; SetActivity also captures the
 * battery intent that GetDeviceBatteryLevel reads later. Most getters query Android services or
 * Build fields on each call. The controller methods only store and return values that callers set,
 * with held buttons kept as one bitmask.
 */
package com.lannotro.fts15;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;

import java.io.File;
import java.io.FileFilter;
import java.util.Currency;
import java.util.regex.Pattern;

public class DeviceManager {

	public static MainActivity mActivity = null;

	public static Intent batteryStatus = null;
	static boolean bControllerConnected = false;
	/**
	 * Bitmask of held controller buttons, changed only through SetControllerButtons and
	 * ClearControllerButtons.
	 */
	static int iControllerButtons = 0;
	static float fCtrollerAxisX = 0.0f;
	static float fCtrollerAxisY = 0.0f;
	
	/**
	 * Reads the battery intent captured in SetActivity, so the value changes only when SetActivity
	 * runs again; for example, level 45 with scale 100 gives 0.45.
	 */
	public static float GetDeviceBatteryLevel() {
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		return (level / (float)scale);
	}
	
	public static void Vibrate(int iMillisceconds)
	{
		Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(iMillisceconds);
	}
	
	/**
	 * The added 0.5 makes a later truncation to int round to nearest; for example, 10 dp at
	 * density 1.5 returns 15.5, which truncates to 15.
	 */
	public static float ConversionDPtoPX(int dp)
	{
	    // Get the screen's density scale
	    DisplayMetrics metrics = new DisplayMetrics();
	    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    final float scale = metrics.density;
	    // Convert the dps to pixels, based on density scale
	    return (dp * scale + 0.5f);
	}
	
	/**
	 * Returns the locale's toString form, such as en_US.
	 */
	public static String GetDefaultLanguageISO3() {
		Configuration config = mActivity.getApplicationContext().getResources().getConfiguration();
		return config.locale.toString();
	}

	public static String GetCurrencyCode()
	{		
		// Currency.getInstance throws IllegalArgumentException for a locale with no country, which
		// has no currency: the code is then "".
		try {
			Currency currency = Currency.getInstance(mActivity.getApplicationContext().getResources().getConfiguration().locale);
			return currency.getCurrencyCode();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
	
	/**
	 * 
	 * @return seconds since boot
	 */
	public static long GetElapsedRealtime() {
		// Integer division truncates, so 2500 ms since boot gives 2.
		return SystemClock.elapsedRealtime() / 1000;
	}

	/**
	 * Must run before any method here that uses mActivity; registerReceiver with a null receiver
	 * registers nothing and just returns the current sticky battery intent.
	 */
	public static void SetActivity(MainActivity activity) {
		mActivity = activity;
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryStatus = activity.getApplicationContext().registerReceiver(null, ifilter);
	}
	
	public static String GetDeviceID() {
		
		String deviceID = "";
		// Records which branch produced the ID for the debug log: 1 no activity, 2 telephony
		// fallback gave null, 3 telephony fallback used, 4 ANDROID_ID used.
		int step = 0;

		// get device ID
		if (mActivity == null) {
			step = 1;
			deviceID = null;
		} else {
			deviceID = Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// When ANDROID_ID equals this fixed value, the telephony device ID is used instead.
			if ("9774d56d682e549c".equals(deviceID)) {
				TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
				
				deviceID = telephonyManager.getDeviceId();
				if (deviceID == null) {
					step = 2;
					deviceID = null;
				} else {
					step = 3;
				}
			} else {
				step = 4;
			}
		}
		
		// send back device ID
		Log.d( "EB:", " " + deviceID + " " + step );
		
		return deviceID;
	}

	/**
	 * Returns 0 when offline, 1 for Wi-Fi and 2 for any other network type; a connection still
	 * being set up counts as connected.
	 */
	public static int GetinternetConnectivity() {
		
		int connectivity = 0;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
		
		boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		if (isConnected) {
			
			boolean isWiFi = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI; 
			if (isWiFi) {
				connectivity = 1;
			} else {
				connectivity = 2;
			}
		}
		
		return connectivity;
	}
	
	public static String GetAccountUsername() {
		AccountManager manager = AccountManager.get(mActivity.getApplicationContext()); 
		Account[] accounts = manager.getAccountsByType("com.google"); 
		
		// Name of the first Google account, or null when the device has none.
		return (accounts.length > 0 && accounts[0] != null) ? accounts[0].name : null;

	}
	
	public static String GetDeviceType() {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}
	public static String GetOS() {
	    return Build.VERSION.RELEASE;
	}
	public static String GetDisplay() {
	    return Build.DISPLAY;
	}

	public static String GetBoard() {
	    return Build.BOARD;
	}
	public static String GetHardware() {
	    return Build.HARDWARE;
	}
	public static String GetDeviceTypeAndOS() {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + Build.VERSION.RELEASE;
	}
	
	/**
	 * Calls GetDeviceID, so building this string also writes that method's debug log line, and the
	 * ID part reads null when no activity is set.
	 */
	public static String GetDeviceInformationString() {
		return "Device ID: " + GetDeviceID() + 
			   ", Device Type: " + GetDeviceType() + 
			   ", OS: " + GetOS() + 
			   ", Board: " + GetBoard() + 
			   ", Display: " + GetDisplay() + 
			   ", Hardware: " + GetHardware();
	}
	
	/**
	 * Reports free space on external storage, not RAM, in whole megabytes. The long cast before
	 * multiplying keeps large block counts from overflowing int; for example, 1,000,000 free
	 * blocks of 4096 bytes give 3906 MB after truncation.
	 */
	public static int GetAvailableMemory() {
		
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long availableSpace = (long)stat.getAvailableBlocks() * stat.getBlockSize();
		availableSpace = availableSpace / (1024 * 1024);
		Log.d( "MEM", "Free Memory: " + availableSpace + "MB" );
		return (int)availableSpace;
	}	
	
	public static int GetCPUCores() {
		class CpuFilter implements FileFilter
		{
		    @Override
		    public boolean accept(File pathname)
		    {
		        // Pattern.matches needs the whole name to match, so cpufreq and cpuidle are not
		        // counted.
		        if(Pattern.matches("cpu[0-9]+", pathname.getName()))
		            return true;
		        return false;
		    }
		}
		// Any exception while listing, including a null listing, leaves this default of 1.
		int iCores = 1;
		try {
		     iCores = new File("/sys/devices/system/cpu/").listFiles( new CpuFilter() ).length;
		} catch(Exception e) {
		}
		
		return iCores;
	}

	public static void SetControllerConnected(boolean connected)
	{
		bControllerConnected = connected;
	}
	public static boolean GetControllerConnected()
	{
		return bControllerConnected;
	}
	public static void SetControllerButtons(int controllerButtons)
	{
		// ORs the bits in, so several buttons can be held at once; ClearControllerButtons removes
		// only its own bits, so held 0b0101 cleared with 0b0100 leaves 0b0001.
		iControllerButtons |= controllerButtons;
	}
	public static void ClearControllerButtons(int controllerButtons)
	{
		iControllerButtons &= ~controllerButtons;
	}
	public static int GetControllerButtons()
	{
		return iControllerButtons;
	}
	public static void SetControllerAxisX(float axisX)
	{
		fCtrollerAxisX = axisX;
	}
	public static void SetControllerAxisY(float axisY)
	{
		fCtrollerAxisY = axisY;
	}
	public static float GetControllerAxisX()
	{
		return fCtrollerAxisX;
	}
	public static float GetControllerAxisY()
	{
		return fCtrollerAxisY;
	}
	
	public static void CheckControllerConnected()
	{
		int [] devIds = InputDevice.getDeviceIds();
		for (int i=0; i<devIds.length; i++) {
			
			InputDevice dev = InputDevice.getDevice(devIds[i]);
			// getDevice returns null for an ID whose device has gone away since getDeviceIds ran,
			// so such IDs are skipped.
			if(dev != null)
			{
				int iSources = dev.getSources();
				
				// Compares against the full mask because these source constants combine several
				// bits, and every one of them must be present.
				if ((iSources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
					Log.d("","");
				}
				if ((iSources & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK) {
					Log.d("","");
				}
			}
					
		}
			
	}
	
}
