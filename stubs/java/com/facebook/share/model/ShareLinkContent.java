// Stand-in for the Facebook SDK's ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent
{
	private String mContentDescription;
	private Uri mContentUrl;

	public String getContentDescription()
	{
		return mContentDescription;
	}

	public Uri getContentUrl()
	{
		return mContentUrl;
	}

	public static class Builder
	{
		private final ShareLinkContent mContent = new ShareLinkContent();

		public Builder setContentDescription(String description)
		{
			mContent.mContentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url)
		{
			mContent.mContentUrl = url;
			return this;
		}

		public ShareLinkContent build()
		{
			// Returns the same instance each time, unlike the SDK, which builds a new one.
			return mContent;
		}
	}
}
