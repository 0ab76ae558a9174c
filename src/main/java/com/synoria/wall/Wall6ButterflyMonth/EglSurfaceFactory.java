/*
 * Pairs creating a window surface for a native window with destroying it again.
 * WindowSurfaceFactory implements it by retrying creation until it succeeds or the thread is
 * interrupted.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface
 * calls.
 */
interface EglSurfaceFactory {
	
	EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
			Object nativeWindow);

	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
