/*
 * Binds to the Play Store billing service, then queries owned purchases and product details,
 * launches purchases and consumes them, keeping only purchases whose SHA1withRSA signature
 * verifies against the constructor's Base64 public key. The service calls need startSetup to have
 * connected first, since they use mService, which is set in onServiceConnected. Inventory queries
 * and consumes run on new threads and post their results through the public handler, so it must be
 * set before either is called. Purchase results come back through handleActivityResult, matched
 * against the request code that launchPurchaseFlow stored. IabResult carries each response code,
 * and Inventory gathers the Purchase and SkuDetails objects parsed from the service's JSON.
 */
package com.lannotro.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store billing service, API version 3. A purchase is accepted only
 * when its signature verifies against the public key given to the constructor.
 */
public class IabHelper
{
	/**
	 * Codes the billing service answers with; only OK counts as success in IabResult, and any
	 * other code is passed on as received.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	static final String TAG = "IabHelper";
	/**
	 * Every service call below uses this type, so only in-app products are handled, not
	 * subscriptions.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";

	Context mContext;
	String mPublicKey;
	boolean mDebugLog;
	/**
	 * Set when the service connects and cleared on disconnect or dispose; the query, buy and
	 * consume calls dereference it without a check.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * The pending purchase: a non-null listener marks one as pending, and the code tells its
	 * result apart from other activity results.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	// Async results are posted through it; set by the caller once setup has finished.
	public Handler handler;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx;
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	void logDebug(String msg)
	{
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	/**
	 * The listener hears either at once with BILLING_UNAVAILABLE when binding is refused, or later
	 * from onServiceConnected with the isBillingSupported answer.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mServiceConn = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try
				{
					// Asks whether billing API version 3 supports in-app items for this package;
					// any code other than 0 reaches the listener as a failed setup.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}

			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the intent explicit, so only the Play Store's service can
		// answer the bind.
		intent.setPackage("com.android.vending");
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			// Cleared so that dispose does not unbind a connection that was never made.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/**
	 * After this the pending purchase is forgotten, so a late result for it makes
	 * handleActivityResult return false.
	 */
	public void dispose()
	{
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// A missing response code means OK; the service may send it as an int or a long.
	static int getResponseCode(Bundle b)
	{
		// A null bundle is treated like a bundle with no code, so it also yields OK; a Long of 1
		// becomes the int 1.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number)o).intValue();
	}

	/**
	 * Verifies the signature over the UTF-8 bytes of the JSON exactly as the service sent it, so
	 * the string must not be re-serialised before this check; the key is decoded again on every
	 * call.
	 */
	boolean verifyPurchase(String data, String signature)
	{
		try
		{
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			// No key, a bad key, no data or a malformed signature: not verified
			logDebug("Signature not verified: " + e);
			return false;
		}
	}

	/**
	 * Runs on a worker thread because the service calls block; product details are asked for only
	 * when the purchases query succeeded and querySkuDetails is true.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener)
	{
		new Thread(() ->
		{
			Inventory inv = new Inventory();
			int response;
			try
			{
				response = queryPurchases(inv);
				if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
					response = querySkuDetails(inv, skus);
			}
			catch (RemoteException | JSONException e)
			{
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
			IabResult result = new IabResult(response, "Inventory query");
			// On failure the listener gets null instead of a partly filled inventory.
			handler.post(() -> listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null));
		}).start();
	}

	/**
	 * Pages through the owned purchases with the continuation token: the first page is fetched
	 * with a null token and the loop ends when a page carries none, so two pages mean two calls.
	 * The data and signature lists are parallel, matched by index, and the first page with a
	 * non-OK code ends the query with that code.
	 */
	int queryPurchases(Inventory inv) throws RemoteException, JSONException
	{
		String token = null;
		do
		{
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return response;
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++)
			{
				// A purchase whose signature does not verify is left out.
				if (verifyPurchase(data.get(i), signatures.get(i)))
					inv.addPurchase(new Purchase(data.get(i)));
			}
			token = owned.getString("INAPP_CONTINUATION_TOKEN");
		}
		while (token != null);
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Sends all the SKUs in one request and adds one SkuDetails per JSON entry; a non-OK code is
	 * returned as received and nothing is added.
	 */
	int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException
	{
		Bundle query = new Bundle();
		// Copied into an ArrayList because the Bundle stores only that list type.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return response;
		for (String json : details.getStringArrayList("DETAILS_LIST"))
			inv.addSkuDetails(new SkuDetails(json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		int response;
		try
		{
			// The empty string is the developer payload, so nothing extra is carried with the
			// purchase.
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			response = getResponseCode(buy);
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				// Stored before the purchase screen starts, so the result can be matched when the
				// activity passes it to handleActivityResult.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		// Any earlier pending purchase is dropped too, so a stale result with the same code is not
		// taken for this one.
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
	}

	// True when this was the pending purchase's result; its listener then hears the outcome.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns false when nothing is pending or the code differs, so the caller can pass the
		// result on.
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each result is delivered at most once and a
		// listener that starts a new purchase keeps its own pending state.
		mPurchaseListener = null;

		// No data means ERROR; a RESULT_CANCELED with code 0 becomes USER_CANCELED (1), any other
		// non-OK result code becomes ERROR, and a non-zero code in the data is kept even when the
		// result code is RESULT_OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
		if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
			response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : BILLING_RESPONSE_RESULT_ERROR;
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
			return true;
		}
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase = null;
		try
		{
			// A purchase is parsed only once its signature verifies, so a bad signature and bad
			// JSON both end as "Purchase not verified".
			if (verifyPurchase(json, signature))
				purchase = new Purchase(json);
		}
		catch (JSONException e)
		{
			logDebug("Bad purchase data: " + json);
		}
		if (purchase == null)
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not verified"), null);
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
		return true;
	}

	/**
	 * Consumes by the purchase's token on a worker thread; the listener gets the purchase back
	 * with the result so the caller can erase it from its inventory.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(() ->
		{
			int response;
			try
			{
				response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			}
			catch (RemoteException e)
			{
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
			IabResult result = new IabResult(response, "Consume " + purchase.getSku());
			handler.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}
}
