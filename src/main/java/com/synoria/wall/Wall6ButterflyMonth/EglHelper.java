/*
 * Wraps the EGL calls of one render thread in the order they must come: start() once for display,
 * config and context, createSurface(holder) for each new window, swap() after each frame,
 * destroySurface() when the window goes, and finish() at the end. The context outlives its
 * surfaces, so a window can be dropped and remade without reloading GL state. Config choice,
 * context and surface creation, and the GL handed back are left to the objects given to the
 * constructor.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Holds the EGL display, config, context and window surface of one {@link GlThread}.
 */
final class EglHelper {
	EglHelper(EglConfigChooser chooser, EglContextFactory contextFactory, EglSurfaceFactory surfaceFactory, GlWrapper glWrapper) {
		thisChooser = chooser;
		thisContextFactory = contextFactory;
		thisSurfaceFactory = surfaceFactory;
		thisGlWrapper = glWrapper;
	}

	/**
	 * Sets up the display, config and context. A context that already exists is kept, so the
	 * textures loaded into it survive a new surface.
	 */
	public final void start() {
		if (eglContext != null) {
			return;
		}
		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// The array receives the EGL version, which is not read.
		egl.eglInitialize(eglDisplay, new int[2]);
		eglConfig = thisChooser.chooseConfig(egl, eglDisplay);
		eglContext = thisContextFactory.createContext(egl, eglDisplay, eglConfig);
	}

	/**
	 * Replaces the current surface with one for the holder, makes it current and returns the GL
	 * to draw with.
	 */
	public final GL createSurface(SurfaceHolder holder) {
		// Dropping the old surface first lets this be called again for a new window without
		// leaving the old one bound.
		destroySurface();
		eglSurface = thisSurfaceFactory.createSurface(egl, eglDisplay, eglConfig, holder);
		egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
		return thisGlWrapper != null ? thisGlWrapper.getGL() : eglContext.getGL();
	}

	public final void swap() {
		egl.eglSwapBuffers(eglDisplay, eglSurface);
	}

	public final void destroySurface() {
		if (eglSurface != null) {
			// Unbound first, because EGL does not free a surface while it is current.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			thisSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
			eglSurface = null;
		}
	}

	/**
	 * Releases the context and the display.
	 */
	public final void finish() {
		// Each step nulls its field, so a second call does nothing and a later start() begins
		// afresh.
		if (eglContext != null) {
			thisContextFactory.destroyContext(egl, eglDisplay, eglContext);
			eglContext = null;
		}
		if (eglDisplay != null) {
			egl.eglTerminate(eglDisplay);
			eglDisplay = null;
		}
	}

	/**
	 * Set by start() and reused for every later surface.
	 */
	EGLConfig eglConfig;
	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLContext eglContext;
	private EGLSurface eglSurface;
	private EglConfigChooser thisChooser;
	private EglContextFactory thisContextFactory;
	private EglSurfaceFactory thisSurfaceFactory;
	private GlWrapper thisGlWrapper;
}
