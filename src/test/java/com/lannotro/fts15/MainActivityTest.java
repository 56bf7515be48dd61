/*
 * Checks a normal first boot: no safe mode and no other screen started, the boot file written, the
 * activity handed to the managers, and the GL view set as content. It also expects a 720×1280
 * surface to reach the engine as SetScreen(1280, 720), with the larger side passed first.
 */
package com.lannotro.fts15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstBootStartsTheGameAndTheEngineGetsTheLargerSideFirst() {
		MainActivity activity = Device.launch();

		assertFalse(MainActivity.mbEnterSafeMode);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(new File(activity.getFilesDir(), BootManager.mBootFile).exists());
		assertSame(activity, DeviceManager.mActivity);
		assertSame(activity, KCStorage.m_Activity);
		assertSame(activity, IAP.mActivity);
		assertTrue(ChartboostManager.IsInitialised());
		assertTrue(AppLovinManager.IsInitialised());
		assertTrue(shadowOf(activity).getContentView() instanceof GLSurfaceView);

		String printed = Device.engine(() -> Device.renderer(activity).onSurfaceChanged(Device.GL, 720, 1280));
		assertEquals("SetScreen(1280, 720)", printed.trim());
	}
}
