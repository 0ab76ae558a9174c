package com.synoria.wall.Wall6ButterflyMonth;

import static com.synoria.wall.Wall6ButterflyMonth.WallpaperTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.google.android.gles_jni.EGLContextImpl;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** How touches turn the view, seen in the look-at matrix that reaches GL. */
@RunWith(StandInGpuRunner.class)
public class ButterflyRendererTest {
	private final EGLContextImpl context = new EGLContextImpl(0);
	private final GL10 gl = (GL10) context.getGL();
	private SharedPreferences prefs;
	private ButterflyRenderer renderer;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getPackageName() + ".settings", Context.MODE_PRIVATE);
		renderer = new ButterflyRenderer(app.getResources(), prefs);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
	}

	private void touch(int action, float x, float y) {
		// Every event has time 0, so only real sleeps set the gaps between taps.
		renderer.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Draws a frame and returns its yaw and pitch. */
	private double[] frame() {
		context.takeCalls();
		renderer.onDrawFrame(gl);
		return view(context.takeCalls());
	}

	private void drag(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	private void assertView(double yaw, double pitch) {
		double[] view = frame();
		// Yaw is compared modulo 360: -180 against an expected 180 leaves a remainder of 0.
		assertEquals(0, Math.IEEEremainder(view[0] - yaw, 360), 0.01);
		assertEquals(pitch, view[1], 0.01);
	}

	@Test
	public void aDragTurnsPastTheDeadZoneWrapsYawAndStopsPitch() {
		// At movement 50, 4 px make a degree and steps within a degree are left to add up.
		drag(-3, 3);
		assertView(0, 0);
		touch(MotionEvent.ACTION_MOVE, -40, 0);
		assertView(10, 0);
		// 10 + 190 passes 180 and wraps to -180, not to -160.
		touch(MotionEvent.ACTION_MOVE, -800, 0);
		assertView(-180, 0);
		// 1000 px would be 250 degrees of pitch; it stops at 90, and the next drag of 2000 px back
		// stops at -90.
		drag(0, 1000);
		assertView(-180, 90);
		drag(0, -2000);
		assertView(-180, -90);
	}

	@Test
	public void aFastReleaseCoastsAndSlows() throws Exception {
		drag(-40, 0);
		assertView(10, 0);
		touch(MotionEvent.ACTION_MOVE, -80, 0);
		assertView(20, 0);
		touch(MotionEvent.ACTION_UP, -80, 0);
		// At deceleration 50 each frame keeps 0.8 of the last step.
		assertView(28, 0);
		assertView(34.4, 0);
		for (int i = 0; i < 50; i++) {
			frame();
		}
		double[] stopped = frame();
		// The coast must come to an exact stop, with the same yaw on two frames in a row.
		assertEquals(stopped[0], frame()[0], 0);
		// The remaining steps 8, 6.4, ... add at most 8 / 0.2 = 40 to the 20 reached at release,
		// so the stop lies below 60.
		assertTrue(stopped[0] < 60);
	}

	private void doubleTap() {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 0, 0);
			touch(MotionEvent.ACTION_UP, 0, 0);
		}
	}

	@Test
	public void aDoubleTapLocksOnlyWithTheLockSetting() throws Exception {
		doubleTap();
		drag(-40, 0);
		// Without lock_key the double tap has no effect and the drag turns 10 degrees.
		assertView(10, 0);

		prefs.edit().putBoolean("lock_key", true).commit();
		renderer.onSurfaceChanged(gl, 480, 800);
		// Each release within 400 ms of the last one toggles the lock, so gestures stand apart.
		Thread.sleep(400);
		doubleTap();
		drag(-80, 0);
		// Locked, an 80 px drag leaves the yaw at 10.
		assertView(10, 0);
		Thread.sleep(400);
		doubleTap();
		drag(-40, 0);
		// The next double tap unlocks, and 40 px add 10 degrees.
		assertView(20, 0);
	}

	@Test
	public void priorityTakesVerticalStepsApartAndRotationSpins() {
		prefs.edit().putBoolean("priority_key", true).putInt("rotation_key", 0).commit();
		renderer.onSurfaceChanged(gl, 480, 800);
		// Rotation 0 spins 1.431 degrees a frame.
		drag(-40, 40);
		// Moved 40 px both ways, only the yaw turns; pitch stays 0.
		assertView(10 + 1.431, 0);
		touch(MotionEvent.ACTION_MOVE, -40, 80);
		// This step is only vertical, 40 px, so pitch turns 10 while the spin adds another 1.431.
		assertView(10 + 2 * 1.431, 10);
	}
}
