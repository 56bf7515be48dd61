// Stand-in for Google Play services' GoogleApiClient. connect() connects (posted to the main looper)
// when the AccountManager holds an account of type "com.google", else reports a failure whose
// resolution starts the sign-in screen (ACTION_SIGN_IN).
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected;
	private boolean mConnecting;

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		private final Context mContext;
		private ConnectionCallbacks mCallbacks;
		private OnConnectionFailedListener mFailedListener;

		public Builder(Context context)
		{
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			// Only the last callbacks are kept, where the real builder keeps all that are added.
			mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			mFailedListener = listener;
			return this;
		}

		/**
		 * The API and scope are ignored here, unlike the real client, which requests them.
		 */
		public Builder addApi(String api)
		{
			return this;
		}

		public Builder addScope(String scope)
		{
			return this;
		}

		/**
		 * The real build throws when no API was added; this one does not.
		 */
		public GoogleApiClient build()
		{
			return new GoogleApiClient(mContext, mCallbacks, mFailedListener);
		}
	}

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	public boolean isConnecting()
	{
		return mConnecting;
	}

	public void connect()
	{
		if (mConnected || mConnecting)
			return;
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() ->
		{
			// a disconnect() since has cancelled this connect
			if (!mConnecting)
				return;
			mConnecting = false;
			if (AccountManager.get(mContext).getAccountsByType("com.google").length > 0)
			{
				mConnected = true;
				mCallbacks.onConnected(null);
			}
			else
				mFailedListener.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(mContext, 0,
						new Intent(ACTION_SIGN_IN), PendingIntent.FLAG_IMMUTABLE)));
		});
	}

	public void disconnect()
	{
		mConnected = false;
		mConnecting = false;
	}
}
