/*
 * Tests the safe-mode path. A stored boot count of 3 makes the launch open SafeModeActivity and
 * leaves the game unstarted. Each action is run by pressing its button and then Yes, and the tests
 * check the save files in the app's external files directory, the result line and the engine calls
 * captured by Device.engine. One test drives BootManager's counter directly through its
 * thresholds.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {

	private MainActivity mMain;
	private ActivityController<SafeModeActivity> mSafeMode;

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Writes raw text into the private boot file BootManager reads, so a test can start from any
	 * count, even one that is not a number.
	 */
	private static void storeBootCount(String count) throws IOException {
		try (FileOutputStream out = Device.app().openFileOutput(BootManager.mBootFile, Context.MODE_PRIVATE)) {
			out.write(count.getBytes());
		}
	}

	/** A start after three failed boots, and the safe-mode screen it opens. */
	private SafeModeActivity openSafeMode() throws IOException {
		storeBootCount("3");
		mMain = Device.launch();
		assertTrue(MainActivity.mbEnterSafeMode);
		Intent started = shadowOf(mMain).getNextStartedActivity();
		assertEquals(SafeModeActivity.class.getName(), started.getComponent().getClassName());
		// The safe-mode screen is built from the very intent MainActivity started.
		mSafeMode = Robolectric.buildActivity(SafeModeActivity.class, started).setup();
		return mSafeMode.get();
	}

	private static File files() {
		return Device.app().getExternalFilesDir(null);
	}

	/**
	 * Each file's contents are its own name, so a restored file can be told apart from the
	 * original.
	 */
	private static File save(String name) throws IOException {
		File file = new File(files(), name);
		Files.write(file.toPath(), name.getBytes());
		return file;
	}

	/** Presses a question's button, then Yes, and answers the result line. */
	private static String confirm(SafeModeActivity activity, int questionButton) {
		activity.findViewById(questionButton).performClick();
		// The confirmation text must be filled in before Yes is pressed.
		assertFalse(((TextView) activity.findViewById(R.id.confirmText)).getText().toString().isEmpty());
		activity.findViewById(R.id.buttonConfirm).performClick();
		return ((TextView) activity.findViewById(R.id.textResult)).getText().toString();
	}

	@Test
	public void thirdFailedBootOpensSafeModeWhichResetsTheCountWhileTheGameWaits() throws IOException {
		openSafeMode();
		// The game is expected not to have started, and the boot count to be back at "0".
		assertNull(ReflectionHelpers.getField(mMain, "mGLView"));
		assertEquals("0", read(new File(mMain.getFilesDir(), BootManager.mBootFile)));
	}

	@Test
	public void bootCounterThresholdsAndCorruptFile() throws IOException {
		// Expected counter steps: with no file the answer is false and "0" is written; "2" gives
		// false and "3"; "3" gives true; text that is not a number gives false and "1".
		BootManager.SetContext(Device.app());
		File count = new File(Device.app().getFilesDir(), BootManager.mBootFile);
		assertFalse(BootManager.ShouldEnterSafeMode());
		assertEquals("0", read(count));
		storeBootCount("2");
		assertFalse(BootManager.ShouldEnterSafeMode());
		assertEquals("3", read(count));
		assertTrue(BootManager.ShouldEnterSafeMode());
		storeBootCount("not a number");
		assertFalse(BootManager.ShouldEnterSafeMode());
		assertEquals("1", read(count));
	}

	@Test
	public void sendProfileZipsTheSavesIntoAnEmailAndDeletesTheZipOnReturn() throws IOException {
		SafeModeActivity activity = openSafeMode();
		save("SeasonSave1.dat");
		save("profiledata.dat");
		save("notes.txt");

		// Only the two .dat saves are expected in the zip, in this order, while notes.txt is left
		// out; the email body is the device information string.
		assertEquals("Profile send attempted", confirm(activity, R.id.buttonSendProfile));

		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/zip", email.getType());
		assertEquals(DeviceManager.GetDeviceInformationString(), email.getStringExtra(Intent.EXTRA_TEXT));
		File zip = new File(Environment.getExternalStorageDirectory(), "Attachments/profile_data.dat");
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
				entries.add(entry.getName());
		}
		assertArrayEquals(new String[] { "SeasonSave1.dat", "profiledata.dat" }, entries.toArray());

		// Pausing and resuming the safe-mode screen, as on return from the email app, is expected
		// to delete the zip.
		mSafeMode.pause().resume();
		assertFalse(zip.exists());
	}

	@Test
	public void deleteSavedMatchRemovesOnlyTheMatch() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File match = save("currentmatch.dat"), other = save("profiledata.dat");
		// Only currentmatch.dat is removed; the other saves stay.
		assertEquals("Saved Match Deleted", confirm(activity, R.id.buttonDeleteSaveMatch));
		assertFalse(match.exists());
		assertTrue(other.exists());
	}

	@Test
	public void deleteReplaysRemovesEveryReplay() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File first = save("a.rep"), second = save("b.rep"), other = save("currentmatch.dat");
		// Every .rep file goes, and other files are kept.
		assertEquals("Replays Deleted", confirm(activity, R.id.buttonDeleteReplays));
		assertFalse(first.exists() || second.exists());
		assertTrue(other.exists());
	}

	@Test
	public void resetCupsRemovesTheFourCupSavesAndTheMatch() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File cup1 = save("SeasonSave1.xml"), cup4 = save("SeasonSave4.xml"), match = save("currentmatch.dat");
		File season = save("SeasonSave1.dat");
		// The cup saves SeasonSave1 to SeasonSave4 .xml and the match go, while the season's .dat
		// save stays.
		assertEquals("End of Season Cups Reset", confirm(activity, R.id.buttonResetCups));
		assertFalse(cup1.exists() || cup4.exists() || match.exists());
		assertTrue(season.exists());
	}

	@Test
	public void resetSeasonResetsTheEngineThenRemovesTheMatch() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File match = save("currentmatch.dat"), season = save("SeasonSave1.dat");
		String[] result = new String[1];
		String printed = Device.engine(() -> result[0] = confirm(activity, R.id.buttonResetSeason));
		assertEquals("Current Regular Season Reset", result[0]);
		// Exactly one engine call is expected, and the season's .dat save is kept.
		assertEquals("SafeModeResetCurrentSeason()", printed.trim());
		assertFalse(match.exists());
		assertTrue(season.exists());
	}

	@Test
	public void resetCustomDataResetsTheEngine() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File custom = save("customdata_0.dat");
		String printed = Device.engine(() -> assertEquals("Custom Data Reset", confirm(activity, R.id.buttonResetCustomData)));
		assertEquals("SafeModeResetCustomData()", printed.trim());
		// Custom data is reset by the engine alone; its file is expected to stay.
		assertTrue(custom.exists());
	}

	@Test
	public void resetProfileRemovesTheProfileFilesAndReplays() throws IOException {
		SafeModeActivity activity = openSafeMode();
		// Every file listed here is expected to go, while SeasonSave11.dat stays even though
		// SeasonSave10.dat goes.
		File[] named = { save("SeasonSave10.dat"), save("playerdevelopment2.dat"), save("teamplayerlinks_3.dat"),
				save("ManagerModeSaveBackup.dat"), save("profiledata.dat"), save("fts_config.dat"),
				save("customdata_0.dat"), save("currentmatch.dat"), save("a.rep") };
		File other = save("SeasonSave11.dat");
		String printed = Device.engine(() -> assertEquals("Profile Reset", confirm(activity, R.id.buttonResetProfile)));
		assertEquals("SafeModeResetCustomData()", printed.trim());
		for (File file : named)
			assertFalse(file.getName(), file.exists());
		assertTrue(other.exists());
	}

	@Test
	public void supportRestoreUnpacksTheDevicesArchiveOverTheFiles() throws IOException {
		SafeModeActivity activity = openSafeMode();
		File profile = save("profiledata.dat"), match = save("currentmatch.dat");
		// The archive is named after the device's ANDROID_ID and sits in the files directory; its
		// "../outside.dat" entry points outside that directory, and the test expects it never to
		// be written there.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files(), Device.ANDROID_ID + ".dat")))) {
			for (String name : new String[] { "profiledata.dat", "currentmatch.dat", "../outside.dat" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(("restored " + name).getBytes());
			}
		}
		String printed = Device.engine(() -> assertEquals("Profile restore successful", confirm(activity, R.id.buttonSupportRestore)));
		assertEquals("SafeModeSupportRestore(" + Device.ANDROID_ID + ")", printed.trim());
		assertEquals("restored profiledata.dat", read(profile));
		// currentmatch.dat is in the archive too, yet it is expected to be gone after the restore,
		// while profiledata.dat is overwritten.
		assertFalse(match.exists());
		assertFalse(new File(files().getParentFile(), "outside.dat").exists());
	}

	@Test
	public void supportRestoreWithoutAnArchiveFailsAndCancelKeepsThePendingAction() throws IOException {
		SafeModeActivity activity = openSafeMode();
		// With no archive for the device, the restore reports failure.
		assertEquals("Profile restore failed. Please contact Acme Studio", confirm(activity, R.id.buttonSupportRestore));

		File match = save("currentmatch.dat");
		activity.findViewById(R.id.buttonDeleteSaveMatch).performClick();
		// Cancel closes the question without running it, but the chosen action stays pending, so a
		// later Confirm(null) still deletes the match.
		activity.findViewById(R.id.buttonCancel).performClick();
		assertNotNull(activity.findViewById(R.id.textResult));
		assertTrue(match.exists());
		activity.Confirm(null);
		assertFalse(match.exists());
	}

	@Test
	public void exitSafeModeClosesTheScreenAndTheGameStarts() throws IOException {
		SafeModeActivity activity = openSafeMode();
		// Exiting clears the flag and finishes the screen; a pause and resume of the main activity
		// then starts the game.
		assertEquals("Exiting safe mode. Restarting FTS15", confirm(activity, R.id.buttonExitSafeMode));
		assertFalse(MainActivity.mbEnterSafeMode);
		assertTrue(activity.isFinishing());

		Device.main.pause().resume();
		assertNotNull(ReflectionHelpers.getField(mMain, "mGLView"));
	}
}
