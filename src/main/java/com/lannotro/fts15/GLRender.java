/*
 * Forwards GLSurfaceView renderer callbacks to native code. Each frame runs JNI.step, surface
 * creation sets the native screen size to zero and clears the colour buffer, and size changes are
 * passed on after a pause.
 */
package com.lannotro.fts15;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements android.opengl.GLSurfaceView.Renderer, GLSurfaceView.Renderer {
	
	@Override
	public void onDrawFrame(GL10 gl) {
		JNI.step();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		try {
			// Blocks the render thread for 750 ms; after that, a 720 by 1280 surface reaches
			// native code as 1280, 720.
			Thread.sleep(750);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// always pass the larger dimension first
		if ( height > width )
			JNI.SetScreen(height, width);
		else
			JNI.SetScreen(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		JNI.SetScreen(0, 0);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void onSurfaceLost() {
	}

	public void onSurfaceDestroyed(GL10 gl, EGLConfig config) {
	}
}
