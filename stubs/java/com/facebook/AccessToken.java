// Stand-in for the Facebook SDK's AccessToken: the current one is set by a sign-in, cleared by logOut.
package com.facebook;

public class AccessToken
{
	private static AccessToken sCurrent;

	public static AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token)
	{
		sCurrent = token;
	}
}
