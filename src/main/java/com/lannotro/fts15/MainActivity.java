package com.lannotro.fts15;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The start. Counts the boot attempt and opens the safe-mode screen when BootManager asks for it;
 * the game waits until safe mode has been exited, then starts when the activity resumes.
 */
public class MainActivity extends Activity {

	/**
	 * True while the safe-mode screen is open; SafeModeActivity.ExitSafeMode clears it.
	 */
	public static boolean mbEnterSafeMode = false;

	private GLSurfaceView mGLView = null;
	private GooglePlusManager mGooglePlusManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BootManager.SetContext(this);
		// the safe-mode screen reads the device's id and information too
		DeviceManager.SetActivity(this);
		if (BootManager.ShouldEnterSafeMode()) {
			mbEnterSafeMode = true;
			startActivity(new Intent(this, SafeModeActivity.class));
		}
	}

	// Hands the activity to the other managers that the engine calls and shows the game's GL view.
	private void StartGame() {
		EmailManager.SetActivity(this);
		URLManager.SetActivity(this);
		KCStorage.SetActivity(this);
		IAP.SetActivity(this);
		FileManager.Initialise(this);
		ClipboardMngr.onStart(this);
		FacebookManager.Init(this);

		mGooglePlusManager = new GooglePlusManager();
		mGooglePlusManager.Init(this);

		new AdSupport().OnCreate(this);
		ChartboostManager.OnCreate(this, "CHARTBOOST_APP_ID", "CHARTBOOST_APP_SIGNATURE");
		AppLovinManager.Initialise(this);
		FBAudienceManager.Initialise(this);

		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new GLRender());
		setContentView(mGLView);
	}

	private boolean GameStarted() {
		return mGLView != null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (GameStarted())
			StartManagers();
	}

	private void StartManagers() {
		AdSupport.OnStart();
		ChartboostManager.onStart();
		GooglePlusManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the game waits while the safe-mode screen is open
		if (mbEnterSafeMode)
			return;

		if (!GameStarted()) {
			StartGame();
			StartManagers();
		}
		AdSupport.OnResume(this);
		ChartboostManager.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GameStarted()) {
			AdSupport.OnPause();
			ChartboostManager.onPause();
			mGLView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (GameStarted()) {
			AdSupport.OnStop();
			ChartboostManager.onStop();
			GooglePlusManager.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (GameStarted())
			ChartboostManager.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Chartboost closes its own ad first
		if (ChartboostManager.onBackPressed())
			return;
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (IAP.HandleActivityResult(requestCode, resultCode, data))
			return;
		super.onActivityResult(requestCode, resultCode, data);

		FacebookManager.OnActivityResult(requestCode, resultCode, data);
		if (mGooglePlusManager != null)
			mGooglePlusManager.OnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookManager.onSaveInstanceState(outState);
	}

	public void EmailAttachment(String EmailAddress, String Subject, String Body) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EmailAddress});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Body);
		startActivity(Intent.createChooser(emailIntent, null));
	}

	public void OpenWebpage(String strURL, boolean bPresetUserInfo) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
	}
}
