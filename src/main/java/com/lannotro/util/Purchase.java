package com.lannotro.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned purchase, from its JSON data; its signature has been verified before it is built. */
public class Purchase
{
	String mSku;
	String mToken;

	public Purchase(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}
}
