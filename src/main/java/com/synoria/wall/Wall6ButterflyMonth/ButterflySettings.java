/*
 * Shows the preference screen built from R.xml.settings and stores it under the package name plus
 * ".settings".
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the wallpaper picker. It edits the preferences that
 * ButterflyWallpaperEngine and ButterflyRenderer read.
 */
public class ButterflySettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the screen is inflated, so its entries bind to this file.
		getPreferenceManager().setSharedPreferencesName(getPackageName() + ".settings");
		addPreferencesFromResource(R.xml.settings);
	}
}
