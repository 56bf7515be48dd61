package com.lannotro.fts15;

import android.content.Context;

/**
 * The game's GL view. Its Renderer is also told when the GL surface has been lost.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
		void onSurfaceLost();
	}

	public GLSurfaceView(Context context) {
		super(context);
	}
}
