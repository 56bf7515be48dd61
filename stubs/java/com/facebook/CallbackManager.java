// Stand-in for the Facebook SDK's CallbackManager. It hands a screen's result to the callback
// registered last for its request code, posted to the main looper: a result carrying EXTRA_ERROR
// calls onError with that message, else RESULT_OK calls onSuccess and any other code onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
	public static final String EXTRA_ERROR = "com.facebook.extra.ERROR";

	private final Map<Integer, Request<?>> mRequests = new HashMap<Integer, Request<?>>();

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	// A callback and what its success hands it
	public abstract static class Request<T>
	{
		private final FacebookCallback<T> mCallback;

		public Request(FacebookCallback<T> callback)
		{
			mCallback = callback;
		}

		protected abstract T onOk(Intent data);

		void deliver(int resultCode, Intent data)
		{
			String error = data.getStringExtra(EXTRA_ERROR);
			if (error != null)
				mCallback.onError(new FacebookException(error));
			else if (resultCode == Activity.RESULT_OK)
				mCallback.onSuccess(onOk(data));
			else
				mCallback.onCancel();
		}
	}

	public void register(int requestCode, Request<?> request)
	{
		mRequests.put(requestCode, request);
	}

	public boolean onActivityResult(int requestCode, final int resultCode, Intent data)
	{
		final Request<?> request = mRequests.get(requestCode);
		if (request == null)
			return false;
		final Intent result = data != null ? data : new Intent();
		new Handler(Looper.getMainLooper()).post(() -> request.deliver(resultCode, result));
		return true;
	}
}
