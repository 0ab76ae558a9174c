/*
 * Connects a ButterflyRenderer to the GLEngine base and treats every change in the engine's
 * private settings file as a surface change. onSurfaceChanged saves the holder, format, width and
 * height, then goes through onSharedPreferenceChanged. That method replays the saved values to the
 * base onSurfaceChanged, so new settings reach the renderer on the same path as a resize. On first
 * surface creation two start times are stored, and touches reach the renderer after the base class
 * has handled them.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

final class ButterflyWallpaperEngine extends GLEngine implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private ButterflyRenderer renderer;

	private SharedPreferences mPrefs;

	private int lastIndex = -1;

	/**
	 * Last surface format, width and height, in that order, replayed to the base class on each
	 * settings change.
	 */
	private int[] surfaceSize = new int[3];
	private SurfaceHolder surfaceHolder;
	private Wall6ButterflyMonthActivity activity;

	public ButterflyWallpaperEngine(Wall6ButterflyMonthActivity activity) {
		super(activity);
		this.activity = activity;
		this.mPrefs = activity.getSharedPreferences(activity.getPackageName()
				+ ".settings", Context.MODE_PRIVATE);
		this.mPrefs.registerOnSharedPreferenceChangeListener(this);
		this.renderer = new ButterflyRenderer(activity.getResources(),
				this.mPrefs);
		setRenderer(renderer);
		startEngine();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering stops the settings file from calling back into this engine once it is
		// destroyed.
		this.mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		renderer = null;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		super.onSurfaceChanged(surfaceHolder, surfaceSize[0], surfaceSize[1],
				surfaceSize[2]);
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		surfaceHolder = holder;
		surfaceSize[0] = format;
		surfaceSize[1] = width;
		surfaceSize[2] = height;
		onSharedPreferenceChanged(this.mPrefs, null);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		// A stored time1 of 0 means no start time has been recorded yet. Both keys then get the
		// same current time, written synchronously by commit.
		if (this.mPrefs.getLong("time1", 0) == 0) {
			SharedPreferences.Editor editor = this.mPrefs.edit();
			long time = System.currentTimeMillis();

			editor.putLong("time1", time);
			editor.putLong("time2", time);

			editor.commit();
		}
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		this.renderer.onTouchEvent(event);
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Visibility changes are ignored.
	}
}
