// Stand-in for Google Play services' Plus. PeopleApi.loadVisible answers the people in
// PeopleApi.visible, in one page.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class Plus
{
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static class AccountApi
	{
		// The account comes from the AccountManager on every connect: there is no default to clear.
		public static void clearDefaultAccount(GoogleApiClient client)
		{
		}

		public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client)
		{
			client.disconnect();
			return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
		}
	}

	public static class PeopleApi
	{
		public static final List<Person> visible = new ArrayList<Person>();

		public static PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken)
		{
			return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult(
					new Status(CommonStatusCodes.SUCCESS), new PersonBuffer(visible), null));
		}
	}
}
