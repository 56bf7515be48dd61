// Stand-in for Google Play services' People.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People
{
	/**
	 * A plain class here, with no release(); in Play services it is a releasable interface.
	 */
	public static class LoadPeopleResult
	{
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;
		private final String mNextPageToken;

		LoadPeopleResult(Status status, PersonBuffer personBuffer, String nextPageToken)
		{
			mStatus = status;
			mPersonBuffer = personBuffer;
			mNextPageToken = nextPageToken;
		}

		public Status getStatus()
		{
			return mStatus;
		}

		public PersonBuffer getPersonBuffer()
		{
			return mPersonBuffer;
		}

		public String getNextPageToken()
		{
			return mNextPageToken;
		}
	}
}
