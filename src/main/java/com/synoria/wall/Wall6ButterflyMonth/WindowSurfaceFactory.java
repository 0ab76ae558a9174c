package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates window surfaces, retrying until creation succeeds or the thread is
 * interrupted, and destroys them.
 */
final class WindowSurfaceFactory implements EglSurfaceFactory {

	/**
	 * @inheritDoc
	 */
	@Override
	public final EGLSurface createSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object window) {
		EGLSurface result = null;
		// Blocks until a surface exists. Exceptions and null results are retried every 10 ms; an
		// interrupt ends the retries with EGL_NO_SURFACE and stays set, so the thread can stop.
		while (result == null) {
			try {
				try {
					result = egl.eglCreateWindowSurface(display, config, window,
							null);
				} catch (Throwable t) {
					// creation failures are retried
				}
				if (result == null) {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return EGL10.EGL_NO_SURFACE;
			}
		}
        return result;
    }
	
	/**
	 * @inheritDoc
	 */
	@Override
	public final void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
