/*
 * Positive-button handler that opens this package's store details page through an ACTION_VIEW
 * intent on a market URI. It starts the intent from the DrawDialog activity, then finishes that
 * activity.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {
	private DrawDialog drawDialog;

	MarketClickListener(DrawDialog drawDialog) {
		this.drawDialog = drawDialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Uri marketUri = Uri
				.parse("market://details?id=com.synoria.wall.Wall6ButterflyMonth");
		Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
		this.drawDialog.startActivity(i);
		this.drawDialog.finish();
	}

}
