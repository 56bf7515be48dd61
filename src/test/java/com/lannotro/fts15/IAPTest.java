/*
 * Tests the IAP wrapper the engine calls, running through IabHelper against a billing service
 * stub. Each test makes its own RSA key pair, lists one product in the stub and launches
 * MainActivity. Purchases signed with that key pass verification, and purchases signed with
 * another key are rejected. Billing answers arrive on worker threads and then on the main looper,
 * so waitFor polls IAP's status until the expected state is reached.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {

	private static final String SKU = "coins_1000";
	/**
	 * The exact string that is signed and sent back; signatures are checked byte for byte against
	 * it.
	 */
	private static final String PURCHASE = "{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token-1\"}";

	private KeyPair mKeys;
	private MainActivity mActivity;

	@Before
	public void launch() throws Exception {
		mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The stub's products and purchases are static, so they are cleared before each test.
		IInAppBillingService.Stub.clear();
		IInAppBillingService.Stub.addProduct(SKU, "$0.99");
		mActivity = Device.launch();
	}

	private static String sign(KeyPair keys, String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** The engine's setup calls, with the key of the test's own key pair. */
	private void init(String... skus) throws Exception {
		// The public key goes in as Base64 of its X.509 encoding, the form verifyPurchase decodes;
		// the SKU count comes before the AddSku calls.
		IAP.SetPublicKeyAndSkuCount(Base64.encodeToString(mKeys.getPublic().getEncoded(), Base64.NO_WRAP), skus.length);
		for (String sku : skus)
			IAP.AddSku(sku);
		IAP.Init();
	}

	/** The billing calls answer on their own threads, then on the main looper. */
	private static void waitFor(int status) throws InterruptedException {
		// Up to 500 rounds 10 ms apart, about five seconds, before the final assertion reports the
		// status that was actually reached.
		for (int i = 0; i < 500 && IAP.GetStatus() != status; i++) {
			Device.idle();
			Thread.sleep(10);
		}
		assertEquals(status, IAP.GetStatus());
	}

	/** Buys on the store's purchase screen, which answers with the given result; a paid one the store owns. */
	private void buy(int resultCode, String signature, boolean paid) throws Exception {
		IAP.Buy(SKU);
		assertEquals(IAP.IAP_STATE_PURCHASEINPROGRESS, IAP.GetStatus());
		// The purchase screen must be started with RC_REQUEST, the code onActivityResult has to
		// match.
		assertEquals(IAP.RC_REQUEST, shadowOf(mActivity).getLastIntentSenderRequest().requestCode);
		// Only a paid purchase is owned by the store, so later queries and consumes can find it.
		if (paid)
			IInAppBillingService.Stub.addPurchase(PURCHASE, signature);
		// A null signature sends no data at all, which the helper maps to an error.
		mActivity.onActivityResult(IAP.RC_REQUEST, resultCode, signature == null ? null : new Intent()
				.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", signature));
	}

	private void payAndBuy() throws Exception {
		init(SKU);
		waitFor(IAP.IAP_STATE_READY);
		buy(Activity.RESULT_OK, sign(mKeys, PURCHASE), true);
	}

	@Test
	public void setupLoadsTheListedProductsFromTheUnpaidStore() throws Exception {
		init(SKU);
		waitFor(IAP.IAP_STATE_READY);
		assertTrue(IAP.HasBeenSetup());
		assertEquals("$0.99", IAP.GetPrice(SKU));
		assertFalse(IAP.HasPurchased(SKU));
	}

	@Test
	public void paidPurchaseCompletes() throws Exception {
		payAndBuy();
		assertEquals(IAP.IAP_STATE_PURCHASECOMPLETE, IAP.GetStatus());
		assertTrue(IAP.HasPurchased(SKU));
	}

	@Test
	public void consumeUsesThePurchaseUp() throws Exception {
		payAndBuy();
		IAP.Consume(SKU);
		waitFor(IAP.IAP_STATE_CONSUMECOMPLETE);
		assertEquals(SKU, IAP.GetConsumed());
		assertFalse(IAP.HasPurchased(SKU));
	}

	@Test
	public void refreshEndsInPurchaseCompleteAndAcknowledgeReturnsToReady() throws Exception {
		init(SKU);
		waitFor(IAP.IAP_STATE_READY);
		// With this status set, a finished query is expected to end in PURCHASECOMPLETE rather
		// than READY, and acknowledging moves it back to READY.
		IAP.SetStatus(IAP.IAP_STATE_PURCHASEREFRESHINVENTORYPROGRESS);
		IAP.QueryInventoryAsync();
		waitFor(IAP.IAP_STATE_PURCHASECOMPLETE);
		IAP.AcknowledgeResult();
		assertEquals(IAP.IAP_STATE_READY, IAP.GetStatus());
	}

	@Test
	public void activityResultsBeforeInitAreNotBillingsAndExitReleasesTheService() throws Exception {
		// With no helper, the result is not claimed as a billing result.
		IAP.mHelper = null;
		assertFalse(IAP.HandleActivityResult(IAP.RC_REQUEST, Activity.RESULT_OK, new Intent()));
		init(SKU);
		waitFor(IAP.IAP_STATE_READY);
		// Setup binds exactly one service connection, and Exit is expected to unbind it.
		assertEquals(1, shadowOf(Device.app()).getBoundServiceConnections().size());
		IAP.Exit();
		assertEquals(0, shadowOf(Device.app()).getBoundServiceConnections().size());
	}

	@Test
	public void failedQueryCancelledOrForgedPurchasesAndConsumingWhatIsNotOwned() throws Exception {
		// Twenty-one SKUs are expected to make the inventory query fail, leaving IAP not set up.
		String[] tooMany = new String[21];
		for (int i = 0; i < tooMany.length; i++)
			tooMany[i] = "item_" + i;
		init(tooMany);
		waitFor(IAP.GPIAP_STATE_INVENTORYFAIL);
		assertFalse(IAP.HasBeenSetup());

		init(SKU);
		waitFor(IAP.IAP_STATE_READY);
		buy(Activity.RESULT_CANCELED, null, false);
		assertEquals(IAP.IAP_STATE_PURCHASEFAILED, IAP.GetStatus());

		// Signed with a different key, so verification fails and nothing counts as purchased.
		buy(Activity.RESULT_OK, sign(KeyPairGenerator.getInstance("RSA").generateKeyPair(), PURCHASE), false);
		assertEquals(IAP.IAP_STATE_PURCHASEFAILED, IAP.GetStatus());
		assertFalse(IAP.HasPurchased(SKU));

		// A valid signature for a purchase the store does not own: it counts as purchased locally,
		// but consuming it fails at the service.
		buy(Activity.RESULT_OK, sign(mKeys, PURCHASE), false);
		assertTrue(IAP.HasPurchased(SKU));
		IAP.Consume(SKU);
		waitFor(IAP.IAP_STATE_CONSUMFAILED);
	}
}
