package com.lannotro.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, from the JSON the billing service lists. */
public class SkuDetails
{
	String mSku;
	String mPrice;

	public SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.getString("price");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
