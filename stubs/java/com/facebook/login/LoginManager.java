// Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the sign-in screen
// (ACTION_LOGIN, the permissions as a string list in EXTRA_PERMISSIONS) for LOGIN_REQUEST_CODE.
// Its result, through CallbackManager.onActivityResult: RESULT_OK with EXTRA_ID and EXTRA_NAME
// makes the current AccessToken and Profile; see CallbackManager for cancel and EXTRA_ERROR.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager
{
	public static final int LOGIN_REQUEST_CODE = 0xFB01;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "com.facebook.extra.PERMISSIONS";
	public static final String EXTRA_ID = "com.facebook.extra.ID";
	public static final String EXTRA_NAME = "com.facebook.extra.NAME";

	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance()
	{
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		callbackManager.register(LOGIN_REQUEST_CODE, new CallbackManager.Request<LoginResult>(callback)
		{
			@Override
			protected LoginResult onOk(Intent data)
			{
				AccessToken.setCurrentAccessToken(new AccessToken());
				Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME)));
				return new LoginResult();
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
