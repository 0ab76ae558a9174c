/*
 * Sends the user to the system live wallpaper picker and then leaves. It first starts the picker's
 * list activity. If anything in that block throws, it tries the picker's other activity. If that
 * also throws, it shows a dialog with the same instructions, whose OK button or cancel finishes
 * the activity. After a successful launch, a long toast names this wallpaper and the activity
 * finishes at once.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OpenLiveWallpaperList extends Activity {
	
	private void showToastAndFinish() {
		Toast.makeText(
				this,
				getResources().getString(R.string.app_chooseF)
						+ getResources().getString(R.string.app_name)
						+ getResources().getString(R.string.app_chooseB),
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent intent = new Intent();
			intent.setClassName("com.android.wallpaper.livepicker",
					"com.android.wallpaper.livepicker.LiveWallpaperListActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// An exception from the toast or finish also lands in the fallback, not only a failed
			// launch.
			showToastAndFinish();
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.android.wallpaper.livepicker",
						"com.android.wallpaper.livepicker.LiveWallpaperActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				showToastAndFinish();
			} catch (Exception e1) {
				new AlertDialog.Builder(this)
						.setMessage(
								getResources().getString(R.string.app_chooseP)
										+ getResources().getString(
												R.string.app_chooseF)
										+ getResources().getString(
												R.string.app_name)
										+ getResources().getString(
												R.string.app_chooseB))
						.setPositiveButton("OK", new ListClickListener(this))
						.setOnCancelListener(new ListCancelListener(this))
						.setCancelable(true).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
