/*
 * Cancel handler for the picker fallback dialog that finishes OpenLiveWallpaperList, so cancelling
 * the message also ends the activity.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.DialogInterface;

final class ListCancelListener implements DialogInterface.OnCancelListener {
	private OpenLiveWallpaperList listActivity;

	ListCancelListener(OpenLiveWallpaperList listActivity) {
		this.listActivity = listActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		this.listActivity.finish();
	}

}
