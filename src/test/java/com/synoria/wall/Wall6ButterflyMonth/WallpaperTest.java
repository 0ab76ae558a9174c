package com.synoria.wall.Wall6ButterflyMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLImpl;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper as Android runs it, drawing on the GPU stand-in of stubs/. */
@RunWith(StandInGpuRunner.class)
public class WallpaperTest {
	/**
	 * EGLContext.getEGL() returns one shared object, so this is the same EGL the render thread
	 * draws through.
	 */
	static final EGLImpl EGL = (EGLImpl) EGLContext.getEGL();

	/** Binds the wallpaper service and gives its engine a 480 x 800 surface, as Android does. */
	static WallpaperService.Engine startWallpaper() throws InterruptedException {
		WallpaperService.Engine engine = Robolectric.setupService(Wall6ButterflyMonthActivity.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		// Returns only after the first frames have been swapped.
		nextFrame();
		return engine;
	}

	/** Waits for the GL thread to swap two more frames and returns the calls of the last. */
	static List<Object[]> nextFrame() throws InterruptedException {
		// Waits for two swaps because the first may have begun before this call; the last then
		// holds a whole frame started afterwards.
		int end = EGL.frames + 2;
		// Gives up after 500 waits of 10 ms, about 5 seconds.
		for (int i = 0; i < 500 && EGL.frames < end; i++) {
			Thread.sleep(10);
		}
		assertTrue("no frame drawn", EGL.frames >= end);
		return EGL.lastFrame;
	}

	static int count(List<Object[]> frame, String call) {
		int n = 0;
		for (Object[] c : frame) {
			if (c[0].equals(call)) {
				n++;
			}
		}
		return n;
	}

	/** Yaw and pitch, in degrees, of the first look-at matrix that GLU hands to GL in a frame. */
	static double[] view(List<Object[]> frame) {
		for (Object[] c : frame) {
			if (c[0].equals("glMultMatrixf")) {
				float[] m = (float[]) c[1];
				// GL matrices are column-major, and gluLookAt puts minus the view direction in the
				// third row, so the direction is (-m[2], -m[6], -m[10]); yaw is its angle from +x
				// toward +z and pitch is its height. Looking along +x gives m[2] = -1 and m[6] =
				// m[10] = 0, so yaw 0 and pitch 0.
				return new double[] {Math.toDegrees(Math.atan2(-m[10], -m[2])), Math.toDegrees(Math.asin(-m[6]))};
			}
		}
		throw new AssertionError("no look-at in the frame");
	}

	@Test
	public void theWallpaperDrawsAndKeepsItsSceneAcrossSurfaces() throws Exception {
		WallpaperService.Engine engine = startWallpaper();
		List<Object[]> frame = nextFrame();
		// Six box faces, the flowers of four groups of 20 that are in bloom, four butterflies.
		int draws = count(frame, "glDrawArrays");
		assertTrue(draws > 10 && draws <= 6 + 80 + 4);
		// Counts the glGenTextures names this context has handed out so far.
		assertEquals(6 + 15 + 12, ((EGLContextImpl) EGL.eglGetCurrentContext()).textures);
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.synoria.wall.Wall6ButterflyMonth.settings", Context.MODE_PRIVATE);
		long time1 = prefs.getLong("time1", 0);
		assertNotEquals(0, time1);
		// Starting leaves time1 set and time2 equal to it; the check below shows that a new
		// surface does not change time1.
		assertEquals(time1, prefs.getLong("time2", 0));

		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceDestroyed(holder);
		int frames = EGL.frames;
		// With no surface, the render thread swaps nothing for 100 ms.
		Thread.sleep(100);
		assertEquals(frames, EGL.frames);
		engine.onSurfaceCreated(holder);
		assertTrue(count(nextFrame(), "glDrawArrays") > 10);
		// The same context draws on, with the textures of the first scene and no others.
		assertEquals(6 + 15 + 12, ((EGLContextImpl) EGL.eglGetCurrentContext()).textures);
		assertEquals(time1, prefs.getLong("time1", 0));

		engine.onDestroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// No render thread remains once onDestroy returns.
			assertFalse(thread.getName().startsWith("GLThread"));
		}
	}

	@Test
	public void aDragTurnsTheView() throws Exception {
		WallpaperService.Engine engine = startWallpaper();
		// Touch events reach the engine only while FLAG_NOT_TOUCHABLE is clear in its window
		// flags.
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		assertEquals(0, view(nextFrame())[0], 0.01);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 100, 0));
		// At movement 50, 4 px turn a degree.
		assertEquals(-50, view(nextFrame())[0], 0.01);
		engine.onDestroy();
	}

	@Test
	public void theWallpaperEndsWhileEglRefusesItsWindow() throws Exception {
		WallpaperService.Engine engine = startWallpaper();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// The stand-in, as the framework's EGL, throws for a window that is gone.
		engine.onSurfaceCreated(null);
		// onDestroy runs on its own thread, so a hang fails the test after 5 seconds instead of
		// blocking it.
		Thread destroy = new Thread(engine::onDestroy);
		destroy.start();
		destroy.join(5000);
		assertFalse("the GL thread does not stop", destroy.isAlive());
	}
}
