/*
 * Static bridge that passes webpage requests on to the MainActivity that SetActivity registered
 * beforehand.
 */
package com.lannotro.fts15;

public class URLManager {

	static MainActivity mActivity;
	
	public static void OpenWebpage(String strURL, boolean bPresetUserInfo)
	{
		mActivity.OpenWebpage(strURL, bPresetUserInfo);
	}

	public static void SetActivity(MainActivity mainActivity)
	{
		mActivity = mainActivity;
	}
}
