/*
 * Activity whose only content is a cancelable trial dialog built in onCreate. The positive button
 * opens the store page through MarketClickListener. The negative button and a cancel both finish
 * the activity, so it ends on each of these three paths.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DrawDialog extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(
				R.string.trial_title));
		alertDialog.setMessage(getResources().getString(R.string.trial_text));
		alertDialog.setPositiveButton(getResources()
				.getString(R.string.trial_ok), new MarketClickListener(this));
		
		alertDialog.setNegativeButton(getResources().getString(
				R.string.trial_cancel), new DialogCancelClickListener(this));
		alertDialog.setOnCancelListener(new DialogCancelListener(this));
		alertDialog.setCancelable(true);
		alertDialog.create().show();
	}

}
