/*
 * Wallpaper service that returns a plain GLEngine for each engine request.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.service.wallpaper.WallpaperService;

public class GLWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new GLEngine(this);
	}
}
