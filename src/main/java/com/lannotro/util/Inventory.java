/*
 * Holds product details and verified purchases in two maps keyed by SKU; adding a second entry for
 * the same SKU replaces the first, and lookups of an unknown SKU give null or false.
 */
package com.lannotro.util;

import java.util.HashMap;
import java.util.Map;

/** The products' details and the owned purchases, by SKU. */
public class Inventory
{
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	public boolean hasPurchase(String sku)
	{
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	public void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}

	public void erasePurchase(String sku)
	{
		mPurchaseMap.remove(sku);
	}

	void addSkuDetails(SkuDetails d)
	{
		mSkuMap.put(d.getSku(), d);
	}
}
