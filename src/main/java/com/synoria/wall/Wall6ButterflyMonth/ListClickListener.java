/*
 * OK button handler for the picker fallback dialog. It finishes OpenLiveWallpaperList whatever
 * button index arrives.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.DialogInterface;

final class ListClickListener implements DialogInterface.OnClickListener {
	private OpenLiveWallpaperList listActivity;

	ListClickListener(OpenLiveWallpaperList listActivity) {
		this.listActivity = listActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.listActivity.finish();
	}
}
