/*
 * Picks an EGL configuration in two eglChooseConfig passes over the stored attribute list: the
 * first only counts matches, and the second fills an array of that size for a subclass to narrow
 * down.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EglConfigChooser {
	public BaseConfigChooser (int[] configSpec) {
		mConfigSpec = configSpec;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];
		egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config);

		int numConfigs = num_config[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config);

		EGLConfig config = chooseConfig(egl, display, configs);
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	/**
	 * Receives only configs that match the spec; returning null makes the public chooseConfig
	 * throw.
	 */
	abstract EGLConfig chooseConfig(EGL10 egl, 
		EGLDisplay display,
		EGLConfig[] configs);

	private int[] mConfigSpec;
}
