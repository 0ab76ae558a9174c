/*
 * Button handler for the trial dialog that finishes the DrawDialog activity hosting it, whatever
 * button index is passed.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.DialogInterface;

final class DialogCancelClickListener implements 
		DialogInterface.OnClickListener {
	private DrawDialog drawDialog;

	DialogCancelClickListener(DrawDialog drawDialog) {
		this.drawDialog = drawDialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.drawDialog.finish();
	}

}
