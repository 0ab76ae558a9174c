/*
 * Turns touch drags into camera yaw and pitch for the scene and draws one frame per onDrawFrame
 * call. onTouchEvent only records positions, timings and a touch state. onDrawFrame turns the gap
 * between an anchor and the latest position into rotation steps, and after a fast release it keeps
 * spinning with decaying velocity. onSurfaceCreated builds the scene, so it must run before the
 * other GL callbacks.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLU;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class ButterflyRenderer implements GLRenderer {

	private ButterflyScene scene = null;
	private GL10 glContext;
	private int[] viewport = new int[2];
    /**
     * Yaw in degrees, wrapped to [-180, 180], then pitch, clamped to [-90, 90].
     */
    private float[] rotation = {0, 0};
    /**
     * Anchor x and y at 0 and 1, latest pointer x and y at 2 and 3.
     */
    private float[] touchPositions = {0, 0, 0, 0};
    private float[] scaleFactors = {0, 0};
    private float[] velocity = {0, 0};
    private float deceleration = 0;
    private boolean priority = false;
    /**
     * Index 0 is the last release time, 1 the gap between the last two moves, and 2 the time of
     * the last move.
     */
    private long[] tapTimes = new long[3];
    private boolean lockEnabled = false;
    private boolean locked = false;
	/**
	 * 0 means pressed without moving, 1 dragging, 2 released, and 3 released as a coasting fling.
	 */
	private int touchState = 0;
	private boolean paused = false;
	private Resources resources;
	private SharedPreferences prefs;

	/**
	* Main constructor for class
	*
	* @param resources Application resources
	*/
	public ButterflyRenderer(Resources resources, SharedPreferences prefs) {
		this.resources = resources;
		this.prefs = prefs;
	}

	/**
	* Respond to screen contact
	*
	* @param event Touch event
	*/
	public final void onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	touchPositions[0] = event.getX();
        	touchPositions[1] = event.getY();
        	touchPositions[2] = touchPositions[0];
        	touchPositions[3] = touchPositions[1];
        	velocity[0] = 0;
        	velocity[1] = 0;
        	touchState = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchState = 1;
            tapTimes[1] = System.currentTimeMillis() - tapTimes[2];
            tapTimes[2] = System.currentTimeMillis();
            if (!locked) {
				touchPositions[2] = event.getX();
				touchPositions[3] = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	// A release with no move since its press, under 400 ms after the previous release,
        	// toggles the lock when locking is enabled; while locked, moves stop updating the
        	// latest position.
        	if (((System.currentTimeMillis() - tapTimes[0]) < 400) && lockEnabled && (touchState == 0)) {
        		locked = !locked;
        	}
        	tapTimes[0] = System.currentTimeMillis();
        	touchState = 2;
        	// A fling needs the time since the last move plus the previous move gap to be under
        	// 100 ms, and a last applied step beyond 1.5 on some axis; for example, 30 ms plus a
        	// 20 ms gap with a step of 2 gives state 3.
        	if (((System.currentTimeMillis() - tapTimes[2] + tapTimes[1]) < 100) && ((velocity[0] > 1.5) || (velocity[0] < -1.5) || (velocity[1] > 1.5) || (velocity[1] < -1.5))) {
        		touchState++;
        	}
        }
	}


	/**
	* Set status of pause condition
	*
	* @param pause Should scene be paused?
	*/
	public final void setPaused(boolean pause) {
		paused = pause;
	}

	/**
	* Implement drawing behavior
	*
	* @param gl GL interface
	*/
	@Override
	public final void onDrawFrame(final GL10 gl) {
		if (paused) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glFlush();
		} else {
			// Dividing by scaleFactors[0] converts pixels to degrees; with a divisor of 4, an
			// anchor 40 pixels past the pointer gives 10.
			float deltaX = (touchPositions[0] - touchPositions[2]) / scaleFactors[0];
			float deltaY = (touchPositions[1] - touchPositions[3]) / scaleFactors[0];
			if (touchState < 2) {
				boolean sideways = true;
				// With priority on, the anchor resets every frame, and a mostly vertical step
				// (|deltaX| at most 1, |deltaY| at least 1) disables yaw, so that step only
				// pitches.
				if (priority) {
					touchPositions[0] = touchPositions[2];
					touchPositions[1] = touchPositions[3];
					sideways = !((Math.abs(deltaX) <= 1) && (Math.abs(deltaY) >= 1));
				}
				// Steps inside the dead zone scaleFactors[1] keep accumulating, because the anchor
				// only catches up once a threshold is passed.
				if ((deltaX > scaleFactors[1] || deltaX < -scaleFactors[1]) || (deltaY > scaleFactors[1] || deltaY < -scaleFactors[1])) {
					boolean rotate = false;
					if (deltaX > scaleFactors[1] || deltaX < -scaleFactors[1]) {
						touchPositions[0] = touchPositions[2];
						if (sideways) {
							velocity[0] = deltaX;
							rotation[0] += deltaX;
							if (rotation[0] > 180) {
								rotation[0] = -180; 
							}
							if (rotation[0] < -180) {
								rotation[0] = 180; 
							}
							rotate = true;
						}
					}
					if (deltaY > scaleFactors[1] || deltaY < -scaleFactors[1]) {
						touchPositions[1] = touchPositions[3];
						if (!sideways || !priority) {
							velocity[1] = deltaY;
							rotation[1] -= deltaY;
							if (rotation[1] > 90) {
								rotation[1] = 90; 
							}
							if (rotation[1] < -90) {
								rotation[1] = -90; 
							}
						}
					}
					// Only a frame that changed yaw hands deltaX to the scene as velocity; a
					// pitch-only step falls through to a zero-velocity draw.
					if (rotate) {
						scene.draw(gl, rotation, deltaX);
						return;
					}
				}
			} else if (touchState == 3) {
				// Velocity shrinks by the deceleration factor each frame; once both axes are
				// within 0.1, coasting stops and the plain draw below runs.
				velocity[0] = velocity[0] * deceleration;
				velocity[1] = velocity[1] * deceleration;
				if (velocity[0] > 0.1f || velocity[0] < -0.1f || velocity[1] > 0.1f || velocity[1] < -0.1f) {
					rotation[0] += velocity[0];
					rotation[1] -= velocity[1];
					if (rotation[0] > 180) {
						rotation[0] = -180; 
					}
					if (rotation[0] < -180) {
						rotation[0] = 180; 
					}
					if (rotation[1] > 90) {
						rotation[1] = 90; 
					}
					if (rotation[1] < -90) {
						rotation[1] = -90; 
					}
					scene.draw(gl, rotation, velocity[0]);
					return;
				}
			}
			scene.draw(gl, rotation, 0);
		}
	}

	/**
	* Implement responses to surface changes, including initial surface creation
	*
	* @param gl  GL interface
	* @param glWidth  Surface width
	* @param glHeight Surface height
	*/
	@Override
	public final void onSurfaceChanged(final GL10 gl,
			final int glWidth, final int glHeight) {
		glContext = gl;
		viewport[0] = glWidth;
		viewport[1] = glHeight;
		// The rotation preference is inverted, so the default 100 gives a scene rotation rate of
		// 0.
		scene.updateSettings(100 - prefs.getInt("rotation_key", 100), prefs.getInt("star_key", 20));
		int scaleIndex = prefs.getInt("movement_key", 50);
        // The default movement of 50 gives a divisor of 2 + 50*0.04 = 4 and a dead zone of 50*0.02
        // = 1.
        scaleFactors[0] = 2f + (100-scaleIndex)*0.04f;
        scaleFactors[1] = (scaleIndex)*0.02f;
        // The default of 50 gives 0.6 + 50*0.004 = 0.8 per frame; a setting of 0 gives 1.0, where
        // a fling never slows.
        deceleration = 0.6f + (100-prefs.getInt("deceleration_key", 50))*0.004f;
        priority = prefs.getBoolean("priority_key", false);
        lockEnabled = prefs.getBoolean("lock_key", false);
        if (!lockEnabled) {
        	locked = false;
        }

		glContext.glViewport(0, 0, viewport[0], viewport[1]);
		glContext.glMatrixMode(GL10.GL_PROJECTION);
		glContext.glLoadIdentity();
		// The field of view narrows as the surface widens; scale 50 on a square surface gives
		// 50*(0.57-0.123) + 103.8 - 24.6 = 101.55 degrees.
		GLU.gluPerspective(glContext, prefs.getInt("scale_key", 50)*(0.57f - 0.123f*viewport[0]/viewport[1]) + 103.8f - 24.6f*viewport[0]/viewport[1],
				(float) viewport[0] / viewport[1], 0.5f, 100);
	}

	/**
	* Implement responses to initial surface creation
	*
	* @param gl GL interface
	* @param configUnused Unused object
	*/
	@Override
	public final void onSurfaceCreated(final GL10 gl,
			final EGLConfig configUnused) {
		// GL state and the scene are set up only on the first call.
		if (scene == null) {
			// Enable client state options
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		   
			// Enable textures
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	
			// Create scene
			scene = new ButterflyScene(gl, resources);
		}
	}
}
