/*
 * Stores string settings as key-value pairs in a private SharedPreferences file named by
 * PREFS_NAME, reached through the activity set by SetActivity. SetActivity must be called before
 * any other method. SetSettingName switches the file that later calls use.
 */
package com.lannotro.fts15;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class KCStorage {
    private static String PREFS_NAME = "MySettings";

    static Activity m_Activity;
    
    public static void SetActivity(Activity aActivity)
    {
    	m_Activity = aActivity;
    }
    
    public static void SetSettingName( String sName )
    {
    	PREFS_NAME = sName;
    }
    
    //called to check whether a setting exists
    public static boolean SettingExisits(String sKey)
    {
    	SharedPreferences settings = m_Activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return settings.contains(sKey);
    }
    
    //called to load a setting
    public static String LoadSetting(String sKey) {
      // Restore preferences
      SharedPreferences settings = m_Activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      // A missing key gives an empty string, so SettingExisits is needed to tell a missing key
      // from a stored empty value.
      return settings.getString(sKey, "");
    }

  //called to save a setting
    public static void SaveSetting(String sKey, String sValue)
    {
    	SharedPreferences settings = m_Activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(sKey, sValue);
      
      // Commit the edits!
      editor.commit();
  }
}
