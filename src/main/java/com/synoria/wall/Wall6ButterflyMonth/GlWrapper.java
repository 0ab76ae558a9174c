/*
 * Contract for supplying a GL interface through getGL.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import javax.microedition.khronos.opengles.GL;

interface GlWrapper {
	GL getGL();
}
