/*
 * Wraps an in-app billing helper in static state so callers can drive purchases by polling an
 * integer status. Callers set the activity, the key and the SKU list, then call Init, which starts
 * setup and, on success, queries the inventory for those SKUs. The inventory listener stores the
 * result, sets the status to ready and marks setup finished. Buy and Consume set an in-progress
 * status and start async calls whose listeners write a complete or failed status, which the caller
 * clears with AcknowledgeResult. Purchase results reach the helper only when the activity forwards
 * them through HandleActivityResult.
 */
package com.lannotro.fts15;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lannotro.util.IabHelper;
import com.lannotro.util.IabResult;
import com.lannotro.util.Inventory;
import com.lannotro.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class IAP
{
	static final String TAG = "IAP";

	// Intent request codes
	static final int RC_REQUEST = 10001;

	// public key for purchasing what we sell
	static String base64EncodedPublicKey;

	// the current purchase status and state of the game
	static int iStatus = 0;
	/**
	 * Values for iStatus; callers read them through GetStatus and can write any of them through
	 * SetStatus.
	 */
	public static final int IAP_STATE_UNINITIALISED = 0;
	public static final int IAP_STATE_INITIALISED = 1;
	public static final int IAP_STATE_READY = 2;
	public static final int IAP_STATE_READY2 = 3;
	public static final int IAP_STATE_PURCHASEINPROGRESS = 4;
	public static final int IAP_STATE_PURCHASEREFRESHINVENTORY = 5;
	public static final int IAP_STATE_PURCHASECOMPLETE = 6;
	public static final int IAP_STATE_PURCHASEFAILED = 7;
	public static final int IAP_STATE_CONSUMECOMPLETE = 8;
	public static final int IAP_STATE_CONSUMEINPROGRESS = 9;
	public static final int IAP_STATE_CONSUMFAILED = 10;
	public static final int IAP_STATE_PURCHASEREFRESHINVENTORYPROGRESS = 11;
	
	public static final int GPIAP_STATE_INVENTORYFAIL= 12;

	// SKUs to query
	static List<String> mSkuInfo;
	/**
	 * Last successfully queried inventory. It is null until the first query succeeds, and
	 * purchases and consumptions then update it in place.
	 */
	static Inventory mInventory;
	
	// The helper object
	static IabHelper mHelper;
	
	// Context
	static Context mContext;
	/**
	 * Becomes true only after an inventory query succeeds, and stays false when setup or the query
	 * fails.
	 */
	static boolean mbSetupFinished;
	/**
	 * SKU passed to the latest Consume. GetConsumed reports it whether or not that consumption has
	 * finished.
	 */
	static String sConsuming;
	
	static Activity mActivity;

	public static void SetActivity(Activity activity)
	{
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		// This must run before Init, which uses mContext.
		iStatus = IAP_STATE_UNINITIALISED;
	}
	public static void SetPublicKeyAndSkuCount(String aPublicKey,int count)
	{
		base64EncodedPublicKey = aPublicKey;
		// count only sets the initial capacity, so AddSku can append more. AddSku must run after
		// this, because mSkuInfo starts null.
		mSkuInfo = new ArrayList<String>(count);
	}
	
	public static void AddSku(String aSku)
	{
		mSkuInfo.add(aSku);
   }
	
	public static void Exit()
	{
		mHelper.dispose();	
	}
	
	public static int GetStatus()
	{
		return iStatus;
	}
	
	public static void SetStatus(int aStatus)
	{
		iStatus = aStatus;
	}
	
	public static String GetConsumed()
	{
		return sConsuming;
	}
	
	public static boolean HasBeenSetup()
	{
		return mbSetupFinished;
	}
	public static String GetPrice(String aSku)
	{
		// Needs a loaded inventory, since mInventory is null before the first successful query.
		return mInventory.getSkuDetails(aSku).getPrice();
	}
	
	public static boolean HasPurchased(String aSku)
	{
		// Gives false until an inventory has been loaded.
		return mInventory != null ? mInventory.hasPurchase(aSku) :  false;
	}
	
	public static void QueryInventoryAsync()
	{
		// Reuses the inventory listener, so a refresh ends in READY, or in PURCHASECOMPLETE when
		// the status was first set to PURCHASEREFRESHINVENTORYPROGRESS.
		mHelper.queryInventoryAsync(true, mSkuInfo, mGotInventoryListener);
	}
	
	public static void Init()
	{
        mbSetupFinished = false;
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        
        // Set before setup starts. If setup fails, the status stays INITIALISED and HasBeenSetup
        // stays false, because complain does nothing.
        iStatus = IAP_STATE_INITIALISED;
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
               if (!result.isSuccess()) {
                   // Oh noes, there was a problem.
                   complain("Problem setting up in-app billing: " + result);
                   return;
               }
               
               mHelper.handler = new Handler();
               
               mHelper.queryInventoryAsync(true,mSkuInfo,mGotInventoryListener);
           }
        });
    }

    // Logs a message
    public static void temp(Context c, String message) {
    	Log.d(TAG, message);
    }

    // Hook for reporting problems; does nothing
    static void complain(String message) {
    }

	// Will pop up purchase screen
    public static void Buy(String aOption)
    {
    	Log.d(TAG, "Buy");
        // The purchase listener later replaces this with PURCHASECOMPLETE or PURCHASEFAILED.
        iStatus = IAP_STATE_PURCHASEINPROGRESS;
        mHelper.launchPurchaseFlow(mActivity, aOption, RC_REQUEST,
                mPurchaseFinishedListener);
    }
    
    public static void AcknowledgeResult()
    {
    	// Puts the status back to READY after the caller has read a complete or failed result.
    	iStatus = IAP_STATE_READY;
    }

    public static void Consume(String aSku)
    {
    	sConsuming = aSku;
    	iStatus = IAP_STATE_CONSUMEINPROGRESS;
    	// Takes the purchase from the stored inventory, so aSku should be one that HasPurchased
    	// reports.
    	mHelper.consumeAsync(mInventory.getPurchase(aSku), mConsumeFinishedListener);
    }
    
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                iStatus = IAP_STATE_PURCHASEFAILED;
                return;
            }
           
            // Records the purchase in the stored inventory, so HasPurchased and Consume see it
            // without a new query.
            mInventory.addPurchase(purchase);

            iStatus = IAP_STATE_PURCHASECOMPLETE;
        }
    };

    // Called when we have all the inventory details
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                iStatus = GPIAP_STATE_INVENTORYFAIL;
                return;
            }
            // Save inventory for later
            mInventory = inventory;
            
		    // PURCHASEREFRESHINVENTORYPROGRESS is set only through SetStatus. It lets a refresh
		    // after a purchase report PURCHASECOMPLETE instead of READY.
		    if (iStatus == IAP_STATE_PURCHASEREFRESHINVENTORYPROGRESS)
            	iStatus = IAP_STATE_PURCHASECOMPLETE;
		    else
		    	iStatus = IAP_STATE_READY;

   		    mbSetupFinished = true;
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Mark the sale as consumed
            if (result.isSuccess()) {
                // Drops the SKU from the stored inventory, so it is no longer reported as
                // purchased.
                mInventory.erasePurchase(purchase.getSku());

                iStatus = IAP_STATE_CONSUMECOMPLETE;
            }
            else {
                complain("Error while consuming: " + result);
                iStatus = IAP_STATE_CONSUMFAILED;
            }
        }
    };

    public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Gives false when Init has not run, so the caller handles the result itself.
    	if(mHelper != null)
    	{
    		return mHelper.handleActivityResult(requestCode, resultCode, data);
    	}
    	else
    	    return false;
    }
}
