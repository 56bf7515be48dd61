/*
 * Tests the managers that the engine calls for settings, files, clipboard, device state, e-mail
 * and web pages, each against Robolectric's shadowed Android services. Every test launches
 * MainActivity first and then calls the managers' static methods. Where a test changes static
 * state, such as the settings file name or the controller buttons, it puts it back.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageAndDeviceTest {

	@Test
	public void settingsAreSavedLoadedAndKeptPerSettingsFile() {
		Device.launch();
		KCStorage.SaveSetting("coach", "Ada");
		assertEquals("Ada", KCStorage.LoadSetting("coach"));
		assertTrue(KCStorage.SettingExisits("coach"));
		// A missing key gives an empty string, not null.
		assertEquals("", KCStorage.LoadSetting("unknown"));
		assertFalse(KCStorage.SettingExisits("unknown"));
		try {
			// The settings file name is static, so the finally block restores MySettings for the
			// other tests.
			KCStorage.SetSettingName("OtherSettings");
			assertFalse(KCStorage.SettingExisits("coach"));
		} finally {
			KCStorage.SetSettingName("MySettings");
		}
	}

	@Test
	public void filesAreListedByExtensionAndRenamed() throws IOException {
		MainActivity activity = Device.launch();
		File folder = activity.getExternalFilesDir(null);
		for (String name : new String[] { "a.rep", "b.rep", "c.dat" })
			new File(folder, name).createNewFile();

		// The extension filter counts the two .rep files and skips c.dat.
		assertEquals(2, FileManager.GetFilesWithExtension(".rep"));
		String[] names = { FileManager.GetFileNameWithExtension(".rep", 0), FileManager.GetFileNameWithExtension(".rep", 1) };
		// The listing order is not fixed, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "a.rep", "b.rep" }, names);

		FileManager.RenameFile("a.rep", "d.rep");
		// Renaming a file that does not exist does nothing and throws nothing.
		FileManager.RenameFile("missing.rep", "e.rep");
		assertTrue(new File(folder, "d.rep").exists() && !new File(folder, "a.rep").exists());
		assertFalse(new File(folder, "e.rep").exists());
	}

	@Test
	public void clipboardGivesPlainTextAndTheClipsDescription() {
		MainActivity activity = Device.launch();
		// An empty clipboard gives null for both calls.
		assertNull(ClipboardMngr.getText());
		assertNull(ClipboardMngr.getPngData());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("team", "Rovers"));
		assertEquals("Rovers", ClipboardMngr.getText());
		// getPngData gives the text of the clip's description.
		assertEquals(clipboard.getPrimaryClipDescription().toString(), ClipboardMngr.getPngData());

		clipboard.setPrimaryClip(ClipData.newHtmlText("team", "Rovers", "<b>Rovers</b>"));
		// A clip made as HTML gives null from getText.
		assertNull(ClipboardMngr.getText());
	}

	@Test
	public void deviceReportsItsStateAsTheEngineAsks() {
		MainActivity activity = Device.launch();
		// Gives external storage fixed block counts for the memory check below.
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000000, 800000, 768000);

		assertEquals(0.45f, DeviceManager.GetDeviceBatteryLevel(), 0.0001f);
		// The result is dp times density plus 0.5. At a density of 1.0, 10 dp gives 10.5.
		assertEquals(10 * activity.getResources().getDisplayMetrics().density + 0.5f, DeviceManager.ConversionDPtoPX(10), 0.0001f);
		assertEquals("en_US", DeviceManager.GetDefaultLanguageISO3());
		assertEquals("USD", DeviceManager.GetCurrencyCode());
		// With a language but no region, the currency code comes back as an empty string.
		RuntimeEnvironment.setQualifiers("fr");
		assertEquals("", DeviceManager.GetCurrencyCode());
		// The value is whole seconds from integer division, so 12345 ms gives 12.
		assertEquals(SystemClock.elapsedRealtime() / 1000, DeviceManager.GetElapsedRealtime());
		assertEquals(Device.ANDROID_ID, DeviceManager.GetDeviceID());
		assertTrue(DeviceManager.GetDeviceInformationString().startsWith("Device ID: " + Device.ANDROID_ID + ", Device Type: "));
		assertEquals(3000, DeviceManager.GetAvailableMemory());
		assertTrue(DeviceManager.GetCPUCores() >= 1);

		DeviceManager.Vibrate(200);
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// The buttons form a bitmask. Setting 1|4 gives 5, setting 2 gives 7, and clearing 4|8
		// leaves 3, which is 1|2.
		DeviceManager.SetControllerButtons(1 | 4);
		DeviceManager.SetControllerButtons(2);
		DeviceManager.ClearControllerButtons(4 | 8);
		assertEquals(1 | 2, DeviceManager.GetControllerButtons());
		// The buttons are cleared back to zero, since this state is static.
		DeviceManager.ClearControllerButtons(1 | 2);
		DeviceManager.SetControllerAxisX(0.25f);
		assertEquals(0.25f, DeviceManager.GetControllerAxisX(), 0f);
	}

	@Test
	public void deviceIdConnectivityAndAccountBranches() {
		MainActivity activity = Device.launch();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With this ANDROID_ID value GetDeviceID gives null. Once a telephony device id is set, it
		// gives that id instead.
		assertNull(DeviceManager.GetDeviceID());
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", DeviceManager.GetDeviceID());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A null network gives 0, a network still connecting gives 1, and a connected one gives 2.
		assertEquals(0, DeviceManager.GetinternetConnectivity());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals(1, DeviceManager.GetinternetConnectivity());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, DeviceManager.GetinternetConnectivity());

		assertNull(DeviceManager.GetAccountUsername());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("other@example.com", "com.example"));
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		// Only the com.google account is returned; the account of the other type is skipped.
		assertEquals("player@example.com", DeviceManager.GetAccountUsername());
	}

	@Test
	public void emailGoesThroughTheChooserToTheAddress() {
		MainActivity activity = Device.launch();
		EmailManager.EmailAttachment("support@studio.example", "Help", "My season");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent, which carries the address, subject and body as
		// extras.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@studio.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Help", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My season", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void webpageOpensInTheBrowser() {
		MainActivity activity = Device.launch();
		// The page opens as an ACTION_VIEW intent whose data is the URL.
		URLManager.OpenWebpage("https://studio.example/news", true);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://studio.example/news", view.getDataString());
	}
}
