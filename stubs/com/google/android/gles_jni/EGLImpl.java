/*
 * Stand-in for the framework's native EGL, for Robolectric, which has no GPU and no EGL of its own.
 * Compiled as a test class, it comes before android-all on the test class path, so that
 * EGLContext.getEGL() hands it out. It offers one display with a few configs of different colour,
 * depth and stencil sizes, contexts, window surfaces, make-current and swap; each swap ends a frame
 * of the current context's GL calls. The EGL10 members that the project does not call do nothing.
 */
package com.google.android.gles_jni;

import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final int[] ATTRIBUTES = {EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE,
			EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE};
	private static final int[][] CONFIGS = {{8, 8, 8, 8, 24, 8}, {5, 6, 5, 0, 0, 0},
			{8, 8, 8, 0, 16, 0}, {5, 6, 5, 0, 16, 0}};

	/** A config and its sizes, in the order of ATTRIBUTES. */
	private static final class Config extends EGLConfig {
		final int[] sizes;

		Config(int[] sizes) {
			this.sizes = sizes;
		}
	}

	private final EGLDisplay display = new EGLDisplay() {};
	private final Config[] configs = new Config[CONFIGS.length];
	private long contexts;
	/**
	 * One current context serves all threads, whereas EGL keeps one per thread; this is how a test
	 * thread reads the render thread's context.
	 */
	private volatile EGLContext current = EGL_NO_CONTEXT;
	/** Frames swapped so far, and the GL calls of the last one. */
	public volatile int frames;
	public volatile List<Object[]> lastFrame = Collections.emptyList();

	public EGLImpl() {
		for (int i = 0; i < CONFIGS.length; i++) {
			configs[i] = new Config(CONFIGS[i]);
		}
	}

	private static int index(int attribute) {
		for (int i = 0; i < ATTRIBUTES.length; i++) {
			if (ATTRIBUTES[i] == attribute) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return display;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 0;
		}
		// Always reports version 1.0, where the framework reports the device's EGL version.
		return display == this.display;
	}

	/** Matches the configs whose sizes are at least those asked for, in their order. */
	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] chosen, int size, int[] count) {
		int found = 0;
		next:
		for (Config config : configs) {
			// Only the six size attributes are understood, and matches come in table order rather
			// than in EGL's sort order.
			for (int i = 0; spec[i] != EGL_NONE; i += 2) {
				int index = index(spec[i]);
				if (index < 0) {
					return false;
				}
				if (config.sizes[index] < spec[i + 1]) {
					continue next;
				}
			}
			if (chosen != null && found < size) {
				chosen[found] = config;
			}
			found++;
		}
		count[0] = chosen == null ? found : Math.min(found, size);
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		int index = index(attribute);
		if (index < 0 || !(config instanceof Config)) {
			return false;
		}
		value[0] = ((Config) config).sizes[index];
		return true;
	}

	@Override
	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
		// The share context and the attribute list are ignored.
		return config instanceof Config ? new EGLContextImpl(++contexts) : EGL_NO_CONTEXT;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		if (current == context) {
			current = EGL_NO_CONTEXT;
		}
		return context instanceof EGLContextImpl;
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
		if (window == null) {
			// As the framework's EGL does for anything that is not a window.
			throw new UnsupportedOperationException("no window to draw into");
		}
		return new EGLSurface() {};
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		// Frees nothing; it only rejects EGL_NO_SURFACE.
		return surface != EGL_NO_SURFACE;
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		current = context;
		return true;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return current;
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		if (!(current instanceof EGLContextImpl) || surface == EGL_NO_SURFACE) {
			return false;
		}
		lastFrame = ((EGLContextImpl) current).takeCalls();
		frames++;
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
	@Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) { return EGL_NO_SURFACE; }
	@Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) { return EGL_NO_SURFACE; }
	@Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return false; }
	@Override public EGLDisplay eglGetCurrentDisplay() { return display; }
	@Override public EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
	/**
	 * Never reports an error.
	 */
	@Override public int eglGetError() { return EGL_SUCCESS; }
	@Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	@Override public String eglQueryString(EGLDisplay display, int name) { return ""; }
	@Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	@Override public boolean eglReleaseThread() { return true; }
	@Override public boolean eglWaitGL() { return true; }
	@Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
