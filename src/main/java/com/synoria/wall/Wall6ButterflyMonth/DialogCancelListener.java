/*
 * Cancel handler that finishes the DrawDialog activity when its dialog is cancelled, so no empty
 * activity stays open.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private DrawDialog drawDialog;

	DialogCancelListener(DrawDialog drawDialog) {
		this.drawDialog = drawDialog;
	}

	public final void onCancel(DialogInterface dialog) {
		this.drawDialog.finish();
	}

}
