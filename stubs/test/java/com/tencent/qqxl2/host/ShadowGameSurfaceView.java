/*
 * Host stand-in for GL: Robolectric runs no GL thread, so the renderer a GLSurfaceView is given is
 * kept here instead, and the host gives the view a surface of a size and draws frames with it.
 */
package com.tencent.qqxl2.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGameSurfaceView extends ShadowGLSurfaceView {

	private GLSurfaceView.Renderer renderer;

	/**
	 * Only stored here; Android starts a GL thread.
	 */
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/** The surface is created, then has this size. */
	public void giveSurface(int width, int height) {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
	}

	public void drawFrame() {
		renderer.onDrawFrame(null);
	}
}
