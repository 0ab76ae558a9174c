/*
 * Contract for picking one EGL framebuffer configuration for a display.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EglConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
