/*
 * Wallpaper service that returns a ButterflyWallpaperEngine bound to itself for each engine
 * request.
 */
package com.synoria.wall.Wall6ButterflyMonth;

public class Wall6ButterflyMonthActivity extends GLWallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new ButterflyWallpaperEngine(this);
	}
}
