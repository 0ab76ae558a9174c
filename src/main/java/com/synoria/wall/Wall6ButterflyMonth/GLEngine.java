/*
 * Forwards the wallpaper engine's visibility, surface and destroy callbacks to a render thread.
 * setRenderer must come before startEngine, which reads the renderer once, and startEngine must
 * come before any of these callbacks, since they all use glThread.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine that draws through a {@link GlThread} and hands the engine's surface and
 * lifecycle callbacks on to it.
 */
class GLEngine extends WallpaperService.Engine {
	private GlThread glThread;
	private GLRenderer renderer;

	GLEngine(GLWallpaperService service) {
		// Engine is an inner class of WallpaperService, so it is constructed on the given service
		// instance.
		service.super();
	}

	public final void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Starts the render thread with a 5/6/5 config and plain EGL context and window surface
	 * factories.
	 */
	public final void startEngine() {
		glThread = new GlThread(renderer, new Rgb565ConfigChooser(), new DefaultContextFactory(),
				new WindowSurfaceFactory(), null);
		glThread.start();
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// Without this Android delivers no onTouchEvent to the engine.
		setTouchEventsEnabled(true);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			glThread.onResume();
		} else {
			glThread.onPause();
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		glThread.onWindowResize(width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		glThread.surfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		glThread.surfaceDestroyed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Waits for the render thread to end; WallpaperTest checks that no GLThread thread remains
		// after this.
		glThread.requestExitAndWait();
	}
}
