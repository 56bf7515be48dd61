// Stand-in for the Facebook SDK's Profile: the current one is set by a sign-in, cleared by logOut.
package com.facebook;

public class Profile
{
	private static Profile sCurrent;
	private final String mId;
	private final String mName;

	public Profile(String id, String name)
	{
		mId = id;
		mName = name;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public static Profile getCurrentProfile()
	{
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile)
	{
		sCurrent = profile;
	}
}
