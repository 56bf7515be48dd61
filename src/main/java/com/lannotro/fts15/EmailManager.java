/*
 * Forwards email requests to the MainActivity set by SetActivity, which must be called before
 * EmailAttachment.
 */
package com.lannotro.fts15;

import android.app.Activity;

public class EmailManager extends Activity {

	static MainActivity mActivity = null;

	public static void SetActivity(MainActivity activity) {
		mActivity = activity;
	}
	
	public static void EmailAttachment(String EmailAddress,String Subject,String Body) {
		mActivity.EmailAttachment(EmailAddress, Subject, Body);
	}

}
