package com.synoria.wall.Wall6ButterflyMonth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.junit.Test;

/** Config choice on the configs of the GPU stand-in of stubs/. */
public class ConfigChooserTest {
	private final EGL10 egl = (EGL10) EGLContext.getEGL();
	private final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	private int[] sizes(EGLConfig config) {
		int[] attributes = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_DEPTH_SIZE};
		int[] sizes = new int[attributes.length];
		int[] value = new int[1];
		for (int i = 0; i < attributes.length; i++) {
			egl.eglGetConfigAttrib(display, config, attributes[i], value);
			sizes[i] = value[0];
		}
		return sizes;
	}

	@Test
	public void theClosestConfigWithEnoughDepthIsChosen() {
		// Among all four configs, the exact 5/6/5 with depth 16 wins.
		assertArrayEquals(new int[] {5, 6, 5, 16}, sizes(new Rgb565ConfigChooser().chooseConfig(egl, display)));
		// Without an exact match, 8/8/8/0 with depth beats 5/6/5 without and 8/8/8/8.
		// The stand-in's first three configs: 8/8/8/8, 5/6/5 without depth, 8/8/8/0.
		EGLConfig[] inexact = new EGLConfig[3];
		egl.eglChooseConfig(display, new int[] {EGL10.EGL_NONE}, inexact, inexact.length, new int[1]);
		assertArrayEquals(new int[] {8, 8, 8, 16}, sizes(new Rgb565ConfigChooser().chooseConfig(egl, display, inexact)));
		// On its own, 5/6/5 has too little depth, and this overload returns null rather than
		// throwing.
		assertEquals(null, new Rgb565ConfigChooser().chooseConfig(egl, display, new EGLConfig[] {inexact[1]}));
	}

	@Test
	public void noMatchingOrChosenConfigThrows() {
		BaseConfigChooser deep = new BaseConfigChooser(new int[] {EGL10.EGL_DEPTH_SIZE, 32, EGL10.EGL_NONE}) {
			@Override
			EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
				return configs[0];
			}
		};
		assertThrows(IllegalArgumentException.class, () -> deep.chooseConfig(egl, display));
		// EGL_NONE matches all four configs, but the override picks none.
		BaseConfigChooser none = new BaseConfigChooser(new int[] {EGL10.EGL_NONE}) {
			@Override
			EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
				return null;
			}
		};
		assertThrows(IllegalArgumentException.class, () -> none.chooseConfig(egl, display));
	}
}
