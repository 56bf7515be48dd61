/*
 * Wraps the Facebook SDK for login, link sharing and profile lookups behind static methods that
 * share one activity and one CallbackManager. Init must run first: it stores the activity,
 * initialises the SDK and creates the callback manager. Login registers a result callback and then
 * starts a read-permission login on the UI thread, and mbLoggingIn blocks a second attempt until
 * one of the callbacks clears it. The activity must pass its results to OnActivityResult, or the
 * login and share callbacks never run.
 */
package com.lannotro.fts15;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookManager {

	// My Private Variables
	private static MainActivity mActivity = null; 
	private static final String LOG_TAG = "FacebookManager";
	private static CallbackManager m_callbackManager;
	
	/**
	 * True from Login until one of its callbacks runs; LoggedOrLoggingIn reads it so activity
	 * results get through while no token exists yet.
	 */
	private static boolean mbLoggingIn = false;

	// auto post
	private static boolean mbInviteSending = false;
	private static boolean mbInviteSuccess = false;
	private static boolean mbInviteCancelled = false;
	
	private static List<String> mFriendIDs = null;
	private static List<String> mFriendNames = null;
	private static List<String> mFriendPictureURLs = null;
	
	// like views
	public static void AddLikeButton( String url, boolean faces, int iX, int iY ) {
		mActivity.runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
			}
		} ) );
	}
	
	public static void RemoveLikeButton() {
		mActivity.runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
			}
		} ) );
	}
	
	// initialise the facebook manager
	public static void Init( MainActivity activity ) {
		mActivity = activity;

		// The SDK is initialised before the callback manager is created and before any other SDK
		// call in this class.
		FacebookSdk.sdkInitialize(mActivity.getApplicationContext());		
		m_callbackManager = CallbackManager.Factory.create();

		GetKeyHash();
	}
	
	public static void onSaveInstanceState(Bundle outState) {
	}
	
	public static void Shutdown() {
	}

	public static boolean LoggedIn() {
		// Logged in means the SDK holds a current access token.
		return AccessToken.getCurrentAccessToken() != null;
	}

	public static boolean LoggedOrLoggingIn()
	{
		return mbLoggingIn || LoggedIn();
	}

	public static void Login(boolean bWritePermission) {
		// Calls made while a login is pending are ignored, so repeated taps do not start
		// overlapping logins.
		if (!mbLoggingIn) {
			mbLoggingIn = true;

    		LoginManager.getInstance().registerCallback(m_callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                        	mbLoggingIn = false;
                        	// Native code is told about the connection before the sign-out below,
                        	// so LoggedIn() is false again once this callback finishes.
                        	JNI.areConnectedToFacebook();
                            Toast.makeText(mActivity.getApplicationContext(), "Facebook Sign-in Complete", Toast.LENGTH_LONG).show();
	                    	if (LoggedIn())
	                    	{
	                    		LoginManager.getInstance().logOut();
	                    	}
                        }

                        @Override
                        public void onCancel() {
                        	mbLoggingIn = false;
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        	mbLoggingIn = false;
							Toast.makeText(mActivity.getApplicationContext(), "Failed to log into Facebook: " + exception.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
			
	        // The Thread only serves as a Runnable: runOnUiThread calls its run method on the UI
	        // thread and no thread is started.
	        mActivity.runOnUiThread(new Thread(new Runnable() {
	
				@Override
				public void run() {
					LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(new String[]{"public_profile", "user_friends"}));
				}
	        	
	        }));
		}
	}
	
	public static void Logout()
	{
		if (LoggedIn())
		{
        	LoginManager.getInstance().logOut();
        }
	}
	
	/**
	 * Does nothing without an access token, or when the share dialog cannot show link content.
	 * Success and cancel are silent; only errors show a toast.
	 */
	public static void Post( final String sMessage, String sTitle, final String sURL ) {
		
		// check there's a facebook connection
		if ( !LoggedIn() ) {
			return;
		}
		
		mActivity.runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareDialog shareDialog = new ShareDialog(mActivity);
					shareDialog.registerCallback(m_callbackManager, new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException exception) {
							Toast.makeText(mActivity.getApplicationContext(), "Failed to share to Facebook, error: " + exception.toString(), Toast.LENGTH_LONG).show();
						}
					});
					shareDialog.show(new ShareLinkContent.Builder()
							.setContentDescription( sMessage )
							.setContentUrl( Uri.parse( sURL ) )
							.build());
				}
			}
		}));
	}
	
	public static String GetFacebookName() {
		Profile profile = Profile.getCurrentProfile();
		// Null until the SDK has a current profile.
		return (profile != null) ? profile.getName() : null;
	}
	
	public static String GetFacebookID() {
		Profile profile = Profile.getCurrentProfile();
    	return (profile != null) ? profile.getId() : null;
	}

	// SHA hash of the app's first signing certificate, Base64 encoded
	public static String GetKeyHash() {
		try {
		    Signature[] signatures = mActivity.getPackageManager().getPackageInfo("com.lannotro.fts15", PackageManager.GET_SIGNATURES).signatures;
		    
			// Returns inside the first iteration. Returns null if the package is not found or SHA
			// is unavailable. Base64.DEFAULT appends a newline.
			for (Signature signature : signatures) {
		        MessageDigest md;
		        md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        return Base64.encodeToString(md.digest(), Base64.DEFAULT);
		    }
		    
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		
		return null;
	}

	/**
	 * Results are forwarded only while logged in or while a login is pending; because Post also
	 * requires a token, share results reach the callback manager too.
	 */
	public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
		
		// check that we're logged in
		if ( !LoggedOrLoggingIn() ) {
			return;
		}
		
		m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Returns false at the first missing element, otherwise true, so an empty subset always
     * passes.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
}
