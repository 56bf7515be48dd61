package com.lannotro.fts15;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start under Robolectric (mvn -q test -Dtest=Start): launches MainActivity as the launcher
 * does, then drives its renderer as the GL thread would; the engine stand-in prints each call.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		GLRender renderer = Device.renderer(Device.launch());
		renderer.onSurfaceCreated(Device.GL, null);
		renderer.onSurfaceChanged(Device.GL, 1080, 1920);
		for (int frame = 0; frame < 3; frame++)
			renderer.onDrawFrame(Device.GL);
	}
}
