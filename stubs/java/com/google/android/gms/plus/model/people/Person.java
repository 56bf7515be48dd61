// Stand-in for Google Play services' Person: a person made from an id, a display name and an image url.
package com.google.android.gms.plus.model.people;

public class Person
{
	private final String mId;
	private final String mDisplayName;
	private final Image mImage;

	public static class ObjectType
	{
		public static final int PERSON = 0;
	}

	public static class Image
	{
		private final String mUrl;

		Image(String url)
		{
			mUrl = url;
		}

		public boolean hasUrl()
		{
			return mUrl != null;
		}

		public String getUrl()
		{
			return mUrl;
		}
	}

	public Person(String id, String displayName, String imageUrl)
	{
		mId = id;
		mDisplayName = displayName;
		mImage = new Image(imageUrl);
	}

	public int getObjectType()
	{
		return ObjectType.PERSON;
	}

	public boolean hasId()
	{
		return mId != null;
	}

	public String getId()
	{
		return mId;
	}

	public boolean hasDisplayName()
	{
		return mDisplayName != null;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public Image getImage()
	{
		return mImage;
	}
}
