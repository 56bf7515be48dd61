// Stand-in for Google Play services' PlusShare: the share is a plain ACTION_SEND.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

public class PlusShare
{
	public static class Builder
	{
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity)
		{
		}

		public Builder setType(String type)
		{
			mIntent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text)
		{
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent()
		{
			return mIntent;
		}
	}
}
