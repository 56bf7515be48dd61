// Stand-in for the Facebook SDK's ShareDialog. show starts the share screen (ACTION_SHARE, the link
// in EXTRA_LINK, the description in EXTRA_DESCRIPTION) for SHARE_REQUEST_CODE; its result reaches
// the callback through CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	public static final int SHARE_REQUEST_CODE = 0xFB02;
	public static final String ACTION_SHARE = "com.facebook.SHARE";
	public static final String EXTRA_LINK = "com.facebook.extra.LINK";
	public static final String EXTRA_DESCRIPTION = "com.facebook.extra.DESCRIPTION";

	private final Activity mActivity;

	public ShareDialog(Activity activity)
	{
		mActivity = activity;
	}

	public static boolean canShow(Class<?> contentType)
	{
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		callbackManager.register(SHARE_REQUEST_CODE, new CallbackManager.Request<Sharer.Result>(callback)
		{
			@Override
			protected Sharer.Result onOk(Intent data)
			{
				// The result here is empty, while the SDK's Sharer.Result also gives the post id.
				return new Sharer.Result();
			}
		});
	}

	public void show(ShareLinkContent content)
	{
		Intent intent = new Intent(ACTION_SHARE)
				.putExtra(EXTRA_LINK, content.getContentUrl().toString())
				.putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
		mActivity.startActivityForResult(intent, SHARE_REQUEST_CODE);
	}
}
