package com.synoria.wall.Wall6ButterflyMonth;

import android.opengl.GLSurfaceView;

/**
 * Renderer interface used by the GL wallpaper engines.
 */
public interface GLRenderer extends GLSurfaceView.Renderer {

	// no need to declare anything as its already part of the standard Renderer
	// interface
}
