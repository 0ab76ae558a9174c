/*
 * Makes and releases the EGL context that EglHelper keeps for a render thread; GLEngine gives one
 * to each GlThread it starts.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a plain context for the chosen config, sharing with none, and destroys it.
 */
final class DefaultContextFactory implements EglContextFactory {

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		// With no attribute list, EGL makes an OpenGL ES 1.x context, which matches the GL10 calls
		// drawn on it.
		return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
