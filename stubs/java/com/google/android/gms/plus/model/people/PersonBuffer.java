// Stand-in for Google Play services' PersonBuffer: a copy of the people, released by close().
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer
{
	private final List<Person> mPeople;

	public PersonBuffer(List<Person> people)
	{
		mPeople = new ArrayList<Person>(people);
	}

	public int getCount()
	{
		return mPeople.size();
	}

	public Person get(int index)
	{
		return mPeople.get(index);
	}

	public void close()
	{
		mPeople.clear();
	}
}
