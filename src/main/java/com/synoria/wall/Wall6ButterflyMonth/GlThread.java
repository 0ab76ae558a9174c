/*
 * Runs the GL render loop on its own thread while other threads report surface, size, pause and
 * exit changes. Those callers set flags under the manager lock and notify it. guardedRun waits on
 * the same lock and decides whether to release or acquire the EGL surface. Outside the lock, it
 * then runs queued events, or calls the renderer's created, changed and draw callbacks in that
 * order before swapping buffers. Each frame is paced to about 30 ms.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

final class GlThread extends Thread {
	GlThread(GLRenderer renderer, EglConfigChooser chooser, EglContextFactory contextFactory, EglSurfaceFactory surfaceFactory, GlWrapper glWrapper) {
		super();
		thisRenderer = renderer;
		thisChooser = chooser;
		thisContextFactory = contextFactory;
		thisSurfaceFactory = surfaceFactory;
		thisGlWrapper = glWrapper;
	}

	/**
	 * The caller must hold the manager lock; this does nothing unless a context is held.
	 */
	private void stopEglSurfaceLocked() {
		if (hasEglContext) {
			hasEglContext = false;
			eglHelper.destroySurface();
			manager.clearOwner(this);
		}
	}

	private void guardedRun() throws InterruptedException {
		eglHelper = new EglHelper(thisChooser, thisContextFactory, thisSurfaceFactory, thisGlWrapper);
		
		GL10 gl = null;
		// Both flags start true, so the first drawn pass calls onSurfaceCreated and
		// onSurfaceChanged.
		boolean setSurfaceCreated = true;
		boolean setSurfaceChanged = true;
		try {
			while (true) {
				if (shouldExit()) {
					return;
				}
				
				boolean needStart = false;
				boolean changed = false;
				boolean startEvent = false;
				int w = 0;
				int h = 0;
				long startTime = System.currentTimeMillis();

				synchronized (manager) {
					while (true) {
						// Pausing drops the EGL surface, so resuming goes through needStart and
						// recreates it.
						if (paused) {
							stopEglSurfaceLocked();
						}

						if (!hasSurface) {
							// Losing the surface releases EGL once and wakes surfaceDestroyed,
							// which waits for eglReleased.
							if (!eglReleased) {
								stopEglSurfaceLocked();
								eglReleased = true;
								manager.notifyAll();
							}
						} else {
							if (!hasEglContext) {
								// When tryAcquire fails, the loop waits and retries after the next
								// notify.
								if (manager.tryAcquire(this)) {
									hasEglContext = true;
									eglHelper.start();
									shouldRender = true;
									needStart = true;
								}
							}
						}
						
						// Respond to requested exit
						if (exitRequested) {
							return;
						}
						
						if (hasEvents) {
							startEvent = true;

							hasEvents = false;
							break;
						}

						// Drawing needs a positive size; with renderMode continuous, a frame is
						// drawn whenever the other conditions hold.
						if (!paused && hasSurface && hasEglContext && ((width > 0) && (height > 0)) && (shouldRender || (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY))) {
							changed = sizeChanged;
							w = width;
							h = height;
							sizeChanged = false;
							shouldRender = false;
							// After a surface loss, the next frame forces the surface to be
							// recreated.
							if (hasSurface && eglReleased) {
								eglReleased = false;
								changed = true;
								manager.notifyAll();
							}
							break;
						}
						manager.wait();
					}
				}

				if (startEvent) {
					while (true) {
						Runnable event = takeEvent();
						if (event == null) {
							break;
						}
						event.run();
						if (shouldExit()) {
							return;
						}
					}
				} else {
					if (needStart) {
						changed = true;
						setSurfaceCreated = true;
					}
					if (changed) {
						// A new surface yields a new GL object, which onSurfaceChanged then
						// receives.
						gl = (GL10) eglHelper.createSurface(surfaceHolder);
						setSurfaceChanged = true;
					}
					if (setSurfaceCreated) {
						thisRenderer.onSurfaceCreated(gl, eglHelper.eglConfig);
						setSurfaceCreated = false;
					}
					if (setSurfaceChanged) {
						thisRenderer.onSurfaceChanged(gl, w, h);
						setSurfaceChanged = false;
					}
					if ((w > 0) && (h > 0)) {
						thisRenderer.onDrawFrame(gl);
						eglHelper.swap();
						try {
							final long interval = 30; // FPS is roughly 33
							long elapsed = System.currentTimeMillis() - startTime;
							// A frame that took up to 27 ms sleeps the rest of the 30 ms; a longer
							// frame, or a negative elapsed time, still sleeps 3 ms. For example,
							// 12 ms of work sleeps 18 ms.
							if ((elapsed > 27) || (elapsed < 0)) {
								Thread.sleep(3);
							} else {
								Thread.sleep(interval - elapsed);
							}
						} catch (Exception e) {
							// Do nothing
						}
					}
				}
			}
		} finally {
			// However the loop ends, the surface is released and EGL finished under the lock.
			synchronized (manager) {
				stopEglSurfaceLocked();
				eglHelper.finish();
			}
		}
	}

	private boolean shouldExit() {
		synchronized (manager) {
			return exitRequested;
		}
	}

	private Runnable takeEvent() {
		// Queue access locks the thread object itself, not manager.
		synchronized (this) {
			Runnable returnValue = null;
			if (eventQueue.size() > 0) {
				returnValue = (Runnable) eventQueue.remove(0);
			}
			return returnValue;
		}
	}

	public final void requestRender() {
		synchronized (manager) {
			renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
			manager.notifyAll();
		}
	}

	/**
	 * Setting sizeChanged makes the next drawn frame recreate the surface and call
	 * onSurfaceChanged with the new size.
	 */
	public final void onWindowResize(int w, int h) {
		synchronized (manager) {
			width = w;
			height = h;
			sizeChanged = true;
			manager.notifyAll();
		}
	}


	public final void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		synchronized (manager) {
			hasSurface = true;
			manager.notifyAll();
		}
	}

	public final void surfaceDestroyed() {
		synchronized (manager) {
			hasSurface = false;
			manager.notifyAll();
			// Blocks the caller until the render thread has released EGL, the thread has died, or
			// exit was requested; an interrupt restores the flag.
			while ((!eglReleased) && (isAlive()) && !exitRequested) {
				try {
					manager.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
		
	public final void onPause() {
		synchronized (manager) {
			paused = true;
			manager.notifyAll();
		}
	}

	public final void onResume() {
		synchronized (manager) {
			paused = false;
			// shouldRender lets the first pass after resuming draw.
			shouldRender = true;
			manager.notifyAll();
		}
	}

	public final void requestExitAndWait() {
		synchronized (manager) {
			exitRequested = true;
			manager.notifyAll();
		}
		// Wakes a thread that retries a window surface that cannot be made.
		interrupt();
		try {
			// Waits for run to finish, including its final releaseThread call.
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final void run() {
		setName("GLThread " + getId());

		try {
			guardedRun();
		} catch (InterruptedException e) {
			// Do nothing
		} finally {
			// releaseThread runs on every exit path, including an interrupt during a wait.
			manager.releaseThread(this);
		}
	}

	private EglHelper eglHelper;
	/**
	 * Lock object that guards the state flags below and wakes the loop.
	 */
	private final RenderThreadArbiter manager = new RenderThreadArbiter(this);
	private GLRenderer thisRenderer;
	private EglConfigChooser thisChooser;
	private EglContextFactory thisContextFactory;
	private EglSurfaceFactory thisSurfaceFactory;
	private GlWrapper thisGlWrapper;
	private boolean sizeChanged = true;
	/**
	 * Pending Runnable events, taken in order by takeEvent.
	 */
	private ArrayList eventQueue = new ArrayList();
	public boolean exitRequested = false;
	private boolean paused;
	private boolean hasSurface;
	private boolean shouldRender = true;
	private boolean eglReleased;
	private boolean hasEglContext;
	private boolean hasEvents;
	private int width = 0;
	private int height = 0;
	// Continuous mode draws every frame without waiting for a render request
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	private SurfaceHolder surfaceHolder;

	GlThread owner;
}
