package com.lannotro.fts15;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class GooglePlusManager implements	GoogleApiClient.ConnectionCallbacks,
											GoogleApiClient.OnConnectionFailedListener,
											ResultCallback<People.LoadPeopleResult>
{
	// Tag for the logger
	private static final String TAG = "GooglePlusManager";
 
	// Flag to track a sign-in error, so we can attempt to resolve it
	private static boolean m_bIntentInProgress = false;
	// Flag to track if the user touched the Google login button
	private static boolean m_bSignInClicked = false;
 
	// Connect to GameServices
	private static GoogleApiClient mGoogleApiClient;
	private static ConnectionResult mConnectionResult;
	private static MainActivity mActivity;
 
	// Lists to hold friends' info
	private static List<String> mFriendIDs = null;
	private static List<String> mFriendNames = null;
	private static List<String> mFriendPictureURLs = null;
 
	// Activity request codes
	private static final int RC_SIGN_IN = 0;

 
	private static boolean mbInSafeMode = false;
 
	// Leaderboard IDs
	private static String[] m_strLeaderboardIDs = {"CgkIlvr757MREAIQAQ","CgkIlvr757MREAIQAg","CgkIlvr757MREAIQAw"};
 
	private static LeaderboardScoreBuffer mScores;
	private static int miLeaderboardForScores;
 
	private static boolean mbLeaderboardPublic;
 
	private static final int REQUEST_ACHIEVEMENTS = 1001;
	private static final int REQUEST_LEADERBOARD = 1002;
	private static final int REQUEST_ALL_LEADERBOARDS = 1003;
	private static boolean mbDisplayAchievements = false;
	/**
	 * Pending-leaderboard marker: the array length means nothing is waiting. Any smaller value,
	 * including a negative one for all leaderboards, is resumed by onConnected after sign-in.
	 */
	private static int miDisplayLeaderboards = m_strLeaderboardIDs.length;
	// Return the number of friends whose info we retrieved
	public static int GetNumberOfFriends()
	{
		return mFriendIDs == null ? 0 : mFriendIDs.size();
	}
	
	// Returns whether the player is logged in or not
	public static boolean LoggedIn()
	{
		return mGoogleApiClient.isConnected();
	}
 
	// Login to Google Play Services
	public static void Login()
	{
		// Does nothing while connected or connecting, so repeated taps start at most one sign-in.
		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
		{
			// Set to true according to the user touching the login button
			m_bSignInClicked = true;
			resolveSignInError();
		}
	}

	// Logout from Google Play Services
	public static void Logout()
	{
		// if user is connected to Google Play Services
		if (mGoogleApiClient.isConnected())
		{
			// Clear the default account so that GoogleApiClient will not automatically
			// connect in the future.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
			{
				@Override
				public void onResult(Status status)
				{
					// Nothing to do
				}
			});
 
			mGoogleApiClient.disconnect();
			
			// Clearing the lists makes GetNumberOfFriends return 0 after logout.
			mFriendIDs = null;
			mFriendNames = null;
			mFriendPictureURLs = null;
		}
	}

	// Post a message to the user's stream
	public static void Post(final String sText)
	{
		// runOnUiThread only calls run(), so this code executes on the UI thread and the Thread
		// object is never started.
		mActivity.runOnUiThread(new Thread(new Runnable() {
			public void run()
			{
				// Launch the Google+ share dialog
				Intent shareIntent = new PlusShare.Builder(mActivity)
						.setType("text/plain").setText(sText).getIntent();
				mActivity.startActivityForResult(shareIntent, RC_SIGN_IN);
			}
		}));
	}
	
	/**
	 * Returns false when not signed in. Sign-in is started and the achievements screen opens from
	 * onConnected once connected.
	 */
	public static boolean ShowAchievements()
	{
		boolean bResult = true;
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			// Display all completed/incomplete achievements
			mActivity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_ACHIEVEMENTS);
		} else
		{	
			// Restart the login to achievements loop
			mbDisplayAchievements = true;
			Login();
			bResult = false;
		}
		return bResult;
	}
	
	public static boolean ShowLeaderboards(int leaderboard)
	{
		// A negative index shows all leaderboards
		boolean bResult = true;
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			// A non-negative index must be within m_strLeaderboardIDs.
			if (leaderboard >= 0)
					mActivity.startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(mGoogleApiClient, m_strLeaderboardIDs[leaderboard]),
						REQUEST_LEADERBOARD);
			else
				mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_ALL_LEADERBOARDS);
		} else
		{
			miDisplayLeaderboards = leaderboard;
			Login();
			bResult = false;
		}
		return bResult;
	}

 
	// Submit a score to a leaderboard
	public static void SubmitScore(int leaderboard, int score)
	{
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			// leaderboard must be a valid index into m_strLeaderboardIDs.
			Games.Leaderboards.submitScore(mGoogleApiClient, m_strLeaderboardIDs[leaderboard], score);
		}
	}
 
	// Unlock an achievement
	public static void UnlockAchievement(String achievementId)
	{
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}
	}
 
	// Called whenever the Google+ activity is restarted
	public static void onStart()
	{
		// If this connect fails, onConnectionFailed stores the result that a later Login uses to
		// show the sign-in screen.
		mGoogleApiClient.connect();
	}
 
	public static void onStop()
	{
		// if we're connected, disconnect
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
	}
 
	// Resolve login errors
	private static void resolveSignInError()
	{
		// Uses the result stored by the last onConnectionFailed. Without a resolution nothing is
		// shown and Login has no visible effect. With no failure stored yet, it connects; a
		// failure then comes back to onConnectionFailed.
		if (mConnectionResult == null)
			mGoogleApiClient.connect();
		else if (mConnectionResult.hasResolution())
		{
			mActivity.runOnUiThread(new Thread(new Runnable() {
				public void run()
				{
					try
					{
						m_bIntentInProgress = true;
						mActivity.startIntentSenderForResult(
								mConnectionResult.getResolution().getIntentSender(),
								RC_SIGN_IN, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e)
					{
						// The intent was canceled before it was sent. Return to the default
						// state and attempt to connect to get an updated ConnectionResult.
						m_bIntentInProgress = false;
						mGoogleApiClient.connect();
					}
				}
			}));
		}
	}
 
	// Initialize GooglePlusManager
	public void Init(MainActivity activity)
	{
		mActivity = activity;
 
		// Create a new GoogleApiClient and request access to Google+
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
	            .addApi(Games.API)				
	            .addScope(Games.SCOPE_GAMES)
				.build();
	}
 
	// Called after an attempt to resolve the login to Google+
	public void OnActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if (requestCode == RC_SIGN_IN)
		{
			// A cancelled or failed resolution clears the click flag, so the next connection
			// failure does not reopen the sign-in screen by itself.
			if (responseCode != Activity.RESULT_OK)
			{				
				m_bSignInClicked = false;
			}
 
			m_bIntentInProgress = false;
 
			// Reconnect once the resolution returns, unless a connect is already running.
			if (!mGoogleApiClient.isConnecting())
			{
				mGoogleApiClient.connect();
			}
		}
	}
 
	@Override
	public void onConnected(Bundle arg0)
	{
		Log.d(TAG, "Connected to Google Play Services");
		// The toast is shown only for a sign-in the user started, not for the automatic connect
		// from onStart.
		if (m_bSignInClicked)
		{
			Toast.makeText(mActivity, "Google Sign-in Complete", Toast.LENGTH_LONG).show();
			m_bSignInClicked = false;
		}
		
        // Load the people visible to the user, replacing those loaded on an earlier connect
		mFriendIDs = null;
		mFriendNames = null;
		mFriendPictureURLs = null;
		Plus.PeopleApi.loadVisible(mGoogleApiClient, 0, null).setResultCallback(this);

 		JNI.areConnectedToGoogle();

		// Achievements take precedence; a leaderboard request still pending stays recorded until
		// the next onConnected.
		if (mbDisplayAchievements)
		{
			ShowAchievements();
			mbDisplayAchievements = false;
		}
		// if a command for the leaderboard has been waiting on the user connecting to Google, resume it now
		else if (miDisplayLeaderboards < m_strLeaderboardIDs.length)
		{
			ShowLeaderboards(miDisplayLeaderboards);
			// Reset after the call; the client is connected here, so ShowLeaderboards does not
			// store the index again.
			miDisplayLeaderboards = m_strLeaderboardIDs.length;
		}
	}
 
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.d(TAG, "Failed to connect to Google Plus: " + result);
 
		boolean bShowedResolution = false;
		// While a resolution is already showing, the new result is not stored and no second
		// resolution is launched.
		if (!m_bIntentInProgress)
		{
			// Store the ConnectionResult so that we can use it later when the user clicks
			// 'sign-in'.
			mConnectionResult = result;
 
			// Show resolution only if the user knowingly attempted to login.
			if (m_bSignInClicked)
			{
				resolveSignInError();
				bShowedResolution = true;
			}
		}
		// Pending displays are dropped only when no resolution was started. Otherwise they are
		// kept until the user finishes signing in.
		if (!bShowedResolution)
		{
			// Drop any achievement or leaderboard display waiting on sign-in
			mbDisplayAchievements = false;
			miDisplayLeaderboards = m_strLeaderboardIDs.length;
		}
	}
 
	@Override
	public void onConnectionSuspended(int arg0)
	{
		// Attempt to reconnect
		mGoogleApiClient.connect();
	}
 
	@Override
	public void onResult(People.LoadPeopleResult peopleData)
	{
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS)
		{
			if (mFriendIDs == null)
				mFriendIDs = new ArrayList<String>();
			if (mFriendNames == null)
				mFriendNames = new ArrayList<String>();
			if (mFriendPictureURLs == null)
				mFriendPictureURLs = new ArrayList<String>();
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try
			{
				// Start at the current size so that each further page is appended after the people
				// already loaded.
				int iIndex = mFriendIDs.size();
				int count = personBuffer.getCount();
				for (int i = 0; i < count; i++)
				{
					Person person = personBuffer.get(i);
                    // Only PERSON entries are stored; other object types are skipped without
                    // advancing the index. A missing id, name or url is stored as "", so the three
                    // lists stay aligned by index.
                    if (person.getObjectType() == Person.ObjectType.PERSON) 
                    { 
                        if (person.hasId()) 
                        { 
	                    	Log.d(TAG, "ID: " + person.getId());
		                    mFriendIDs.add(iIndex, person.getId());
                        } 
                        else
                        	mFriendIDs.add(iIndex, "");
                        if (person.hasDisplayName()) 
                        { 
	                    	Log.d(TAG, "Name: " + person.getDisplayName());
		                    mFriendNames.add(iIndex, person.getDisplayName());
                        } 
                        else
                        	mFriendNames.add(iIndex, "");
                        
                        if (person.getImage().hasUrl())
                        {
	                    	Log.d(TAG, "URL: " + person.getImage().getUrl());
		                    mFriendPictureURLs.add(iIndex, person.getImage().getUrl());
                        }
                        else
                        	mFriendPictureURLs.add(iIndex, "");
                        iIndex++;
                    }
				}
			} finally
			{
				// Closed in finally so the buffer's data is released even if reading a person
				// throws.
				personBuffer.close();
			}
			String nextPageToken = peopleData.getNextPageToken();
			// Each page requests the next one with this same callback, so loading continues until
			// no token comes back.
			if (nextPageToken != null)
				Plus.PeopleApi.loadVisible(mGoogleApiClient, 0,
						nextPageToken).setResultCallback(this);
		} else
		{
			Log.e(TAG,
					"Error requesting visible circles: "
							+ peopleData.getStatus());
		}
	}
}
