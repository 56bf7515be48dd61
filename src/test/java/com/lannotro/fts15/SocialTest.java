/*
 * Tests how the game's Facebook and Google sign-in, sharing, friends, achievements and
 * leaderboards reach the engine and the screens under Robolectric. Each test launches MainActivity
 * through Device, and the Facebook or Google manager starts a screen for a result. The test then
 * plays that screen's answer back through answer(), which gives the engine's printed call. Static
 * sign-in state is shared by every test, so it is reset before and after each one.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private MainActivity mActivity;

	@Before
	public void launch() {
		// These lists are static and are filled and read by the tests themselves, so they are
		// emptied before every launch. Without this, friends, unlocks or scores from one test
		// would carry into the next.
		Plus.PeopleApi.visible.clear();
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		mActivity = Device.launch();
	}

	@After
	public void signOut() {
		// Google sign-in state is static, so each test must end signed out for the next one to
		// start from a cold connect.
		GooglePlusManager.Logout();
	}

	/** The screen's answer, back through MainActivity.onActivityResult, and what follows on the main looper. */
	private String answer(int requestCode, int resultCode, Intent data) {
		// The result of Device.engine is compared with the engine call's name, such as
		// areConnectedToFacebook(). Idling inside the runnable lets work posted by
		// onActivityResult run before the result is taken.
		return Device.engine(() -> {
			mActivity.onActivityResult(requestCode, resultCode, data);
			Device.idle();
		});
	}

	private void addGoogleAccount() {
		// The account is of type com.google, so the Google connect has an account to use.
		shadowOf(AccountManager.get(mActivity)).addAccount(new Account("player@example.com", "com.google"));
	}

	@Test
	public void facebookLoginStartsOnceAndTellsTheEngine() {
		FacebookManager.Login(false);
		// This second call is made while the first attempt is still open, and it must start no
		// second screen, as the null below shows.
		FacebookManager.Login(false);
		ShadowActivity.IntentForResult signIn = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(LoginManager.LOGIN_REQUEST_CODE, signIn.requestCode);
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

		// The extras carry the profile id and name that the login answer hands back.
		String printed = answer(signIn.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_ID, "42").putExtra(LoginManager.EXTRA_NAME, "Ann"));
		assertEquals("areConnectedToFacebook()", printed.trim());
		assertEquals("Facebook Sign-in Complete", ShadowToast.getTextOfLatestToast());
		assertFalse(FacebookManager.LoggedOrLoggingIn());
	}

	@Test
	public void facebookCancelEndsTheAttemptAndAnErrorIsShown() {
		FacebookManager.Login(false);
		// A cancel with no data ends the attempt just as a failure does.
		answer(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertFalse(FacebookManager.LoggedOrLoggingIn());

		FacebookManager.Login(false);
		// RESULT_OK that carries an error extra still counts as a failed login and shows the error
		// toast.
		answer(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "offline"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to log into Facebook: "));
		assertFalse(FacebookManager.LoggedOrLoggingIn());
	}

	@Test
	public void facebookPostsWithATokenAndReadsTheProfile() throws Exception {
		// No current AccessToken is set yet, so Post opens no share screen.
		FacebookManager.Post("Won the cup", "Cup", "https://studio.example/cup");
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

		AccessToken.setCurrentAccessToken(new AccessToken());
		Profile.setCurrentProfile(new Profile("42", "Ann"));
		assertEquals("Ann", FacebookManager.GetFacebookName());
		assertEquals("42", FacebookManager.GetFacebookID());
		FacebookManager.Post("Won the cup", "Cup", "https://studio.example/cup");
		Intent share = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals("Won the cup", share.getStringExtra(ShareDialog.EXTRA_DESCRIPTION));
		assertEquals("https://studio.example/cup", share.getStringExtra(ShareDialog.EXTRA_LINK));

		FacebookManager.Logout();
		assertFalse(FacebookManager.LoggedIn());
		assertNull(FacebookManager.GetFacebookName());

		// The expected key hash is the Base64 of the SHA digest of the first signing certificate.
		// Flags 0 is Base64.DEFAULT, which includes the trailing line break.
		MessageDigest sha = MessageDigest.getInstance("SHA");
		sha.update(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		assertEquals(Base64.encodeToString(sha.digest(), 0), FacebookManager.GetKeyHash());
	}

	@Test
	public void googleSignInConnectsTellsTheEngineAndLoadsFriends() {
		assertFalse(GooglePlusManager.LoggedIn());
		// Launching alone starts no sign-in screen. Only Login or a Show call does.
		assertNull(shadowOf(mActivity).getLastIntentSenderRequest());

		GooglePlusManager.Login();
		ShadowActivity.IntentSenderRequest signIn = shadowOf(mActivity).getLastIntentSenderRequest();
		assertEquals(0, signIn.requestCode);
		// The account is added after Login but before the answer, so the connect that follows
		// RESULT_OK finds it.
		addGoogleAccount();
		Plus.PeopleApi.visible.add(new Person("1", "Bo", null));
		Plus.PeopleApi.visible.add(new Person("2", "Cy", "https://studio.example/cy.png"));

		assertEquals("areConnectedToGoogle()", answer(signIn.requestCode, Activity.RESULT_OK, null).trim());
		assertTrue(GooglePlusManager.LoggedIn());
		assertEquals("Google Sign-in Complete", ShadowToast.getTextOfLatestToast());
		assertEquals(2, GooglePlusManager.GetNumberOfFriends());

		// stopping and restarting reconnects, and the friends are loaded again, not added again
		Device.main.pause().stop().restart().start().resume();
		Device.idle();
		assertTrue(GooglePlusManager.LoggedIn());
		assertEquals(2, GooglePlusManager.GetNumberOfFriends());
	}

	@Test
	public void googleLoginAfterAnAutomaticSignInAndLogoutConnectsAgain() {
		// as in a fresh process whose first connect succeeded: no failed connect is stored
		ReflectionHelpers.setStaticField(GooglePlusManager.class, "mConnectionResult", null);
		addGoogleAccount();
		// With no failed connect stored and an account present, onStart connects with no screen.
		// After Logout, Login then connects again directly, with no answer needed.
		GooglePlusManager.onStart();
		Device.idle();
		GooglePlusManager.Logout();

		GooglePlusManager.Login();
		Device.idle();
		assertTrue(GooglePlusManager.LoggedIn());
	}

	@Test
	public void googleCancelledSignInIsNotRetried() {
		GooglePlusManager.Login();
		ShadowActivity.IntentSenderRequest signIn = shadowOf(mActivity).getLastIntentSenderRequest();
		answer(signIn.requestCode, Activity.RESULT_CANCELED, null);
		assertFalse(GooglePlusManager.LoggedIn());
		// The request is the same object, so the cancel started no new sign-in screen.
		assertSame(signIn, shadowOf(mActivity).getLastIntentSenderRequest());
	}

	@Test
	public void googleScreensOpenAfterSigningInAndScoresReachTheService() {
		// Not connected, so this returns false and starts the sign-in request that is answered on
		// the next lines. After that answer, the achievements screen it asked for opens.
		assertFalse(GooglePlusManager.ShowAchievements());
		addGoogleAccount();
		answer(shadowOf(mActivity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
		assertEquals(Games.ACTION_ACHIEVEMENTS, shadowOf(mActivity).getNextStartedActivityForResult().intent.getAction());

		assertTrue(GooglePlusManager.ShowLeaderboards(1));
		// Leaderboard index 1 maps to this id. An index of -1 gives a screen with no id extra.
		assertEquals("CgkIlvr757MREAIQAg", shadowOf(mActivity).getNextStartedActivityForResult().intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
		assertTrue(GooglePlusManager.ShowLeaderboards(-1));
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult().intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		GooglePlusManager.SubmitScore(2, 1234);
		GooglePlusManager.UnlockAchievement("first_goal");
		// Index 2 maps to a different id from index 1, and the score is stored under it.
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get("CgkIlvr757MREAIQAw"));
		assertTrue(Games.Achievements.unlocked.contains("first_goal"));

		GooglePlusManager.Post("Top of the league");
		assertEquals("Top of the league", shadowOf(mActivity).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));

		GooglePlusManager.Logout();
		assertFalse(GooglePlusManager.LoggedIn());
		// Logout also empties the friends list.
		assertEquals(0, GooglePlusManager.GetNumberOfFriends());
	}

	@Test
	public void pendingScreensAreDroppedOnAFailedConnectAndNotConnectedCallsDoNothing() {
		// Asking for a screen while disconnected queues it and starts sign-in. A cancelled answer
		// must drop the queued screen.
		assertFalse(GooglePlusManager.ShowLeaderboards(0));
		answer(shadowOf(mActivity).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
		// While not connected, score and unlock calls reach nothing.
		GooglePlusManager.SubmitScore(0, 10);
		GooglePlusManager.UnlockAchievement("first_goal");
		assertTrue(Games.Leaderboards.scores.isEmpty() && Games.Achievements.unlocked.isEmpty());

		// Discards any screen already started, so the check below sees only what the reconnect
		// starts.
		shadowOf(mActivity).getNextStartedActivityForResult();
		addGoogleAccount();
		GooglePlusManager.onStart();
		Device.idle();
		assertTrue(GooglePlusManager.LoggedIn());
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
	}
}
