/*
 * Picks the EGL config whose red, green, blue and alpha sizes are nearest the targets, among
 * configs whose depth and stencil sizes reach at least the targets. The constructor hands the base
 * class an EGL_NONE-terminated attribute list with the same defaults. Subclasses may change the
 * protected color targets.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Choose the configuration closest to the specified r,g,b,a sizes, with at
 * least the specified depth and stencil sizes.
 */
public class ComponentSizeChooser extends BaseConfigChooser {
	public ComponentSizeChooser() {
		super(new int[] { EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE,
				4, EGL10.EGL_ALPHA_SIZE, 0,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0,
				EGL10.EGL_NONE });
		this.attribValue = new int[1];
	}

	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute) {
		// A failed query reads as 0, which fails the depth test against the default target of 16.
		return egl.eglGetConfigAttrib(display, config, attribute,
				this.attribValue) ? this.attribValue[0] : 0;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		int bestDiff = 1000;
		EGLConfig matchingConfig = null;
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE);
			if ((d >= this.depthSize) && (s >= this.stencilSize)) {
				int r = getConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE);
				int g = getConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE);
				int b = getConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE);
				int a = getConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE);
				// This is the sum of absolute size gaps. Against targets 4/4/4/0, a 5/6/5/0 config
				// scores 1+2+1+0 = 4 and an 8/8/8/8 config scores 20. Because the comparison is
				// strict, the earlier config wins a tie.
				int diff = Math.abs(r - this.redSize)
						+ Math.abs(g - this.greenSize)
						+ Math.abs(b - this.blueSize)
						+ Math.abs(a - this.alphaSize);
				if (diff < bestDiff) {
					matchingConfig = config;
					bestDiff = diff;
				}
			}
		}
		// Null when no config meets the depth and stencil minimums.
		return matchingConfig;
	}

	protected int redSize = 4;
	protected int greenSize = 4;
	protected int blueSize = 4;
	private int alphaSize = 0;
	private int depthSize = 16;
	private int stencilSize = 0;
	private int[] attribValue;
}
