// Stand-in for Google Play services' ConnectionResult: a failed connection and the screen that resolves it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult
{
	private final PendingIntent mResolution;

	public ConnectionResult(PendingIntent resolution)
	{
		mResolution = resolution;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	public PendingIntent getResolution()
	{
		return mResolution;
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{SIGN_IN_REQUIRED, resolution=" + mResolution + "}";
	}
}
