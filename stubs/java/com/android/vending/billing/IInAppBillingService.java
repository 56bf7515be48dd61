// Stands in for the Play Store billing service (in-app billing API version 3). It is unpaid: it
// lists no product and owns nothing until a test's own call puts a product or an owned purchase
// (its data and the signature the test made with its own key pair) into it.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub implements IInAppBillingService
	{
		// sku -> price
		static final Map<String, String> sProducts = new LinkedHashMap<String, String>();
		// purchase token -> { sku, data, signature }
		static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();

		public static IInAppBillingService asInterface(IBinder binder)
		{
			return new Stub();
		}

		public static void addProduct(String sku, String price)
		{
			sProducts.put(sku, price);
		}

		// data is the purchase JSON (productId, purchaseToken); signature is base64 SHA1withRSA over it
		public static void addPurchase(String data, String signature) throws JSONException
		{
			JSONObject o = new JSONObject(data);
			sOwned.put(o.getString("purchaseToken"), new String[] { o.getString("productId"), data, signature });
		}

		public static void clear()
		{
			sProducts.clear();
			sOwned.clear();
		}

		public IBinder asBinder()
		{
			return null;
		}

		static Bundle response(int code)
		{
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", code);
			return b;
		}

		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
		{
			ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			// The service answers at most 20 SKUs a call; a longer list is the developer's error.
			if (skus.size() > 20)
				return response(5);
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skus)
			{
				if (sProducts.containsKey(sku))
					details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"price\":" + JSONObject.quote(sProducts.get(sku)) + "}");
			}
			Bundle b = response(0);
			b.putStringArrayList("DETAILS_LIST", details);
			return b;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			if (!sProducts.containsKey(sku))
				return response(4);
			for (String[] p : sOwned.values())
			{
				if (p[0].equals(sku))
					return response(7);
			}
			Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			Bundle b = response(0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String[] p : sOwned.values())
			{
				skus.add(p[0]);
				data.add(p[1]);
				signatures.add(p[2]);
			}
			Bundle b = response(0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			return sOwned.remove(purchaseToken) != null ? 0 : 8;
		}
	}
}
