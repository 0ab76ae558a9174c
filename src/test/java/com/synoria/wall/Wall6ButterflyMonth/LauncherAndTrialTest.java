/*
 * Checks the two activities that open outside the wallpaper itself: OpenLiveWallpaperList, which
 * sends the user to the live wallpaper picker, and DrawDialog, which shows the trial prompt. Each
 * setupActivity call creates and resumes a fresh activity. answer() clicks or cancels that
 * activity's latest dialog and runs the main looper, so the handlers take effect before
 * isFinishing is checked.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(StandInGpuRunner.class)
public class LauncherAndTrialTest {
	/**
	 * Package of the live wallpaper picker; the launcher tries its list activity, then its older
	 * LiveWallpaperActivity.
	 */
	private static final String PICKER = "com.android.wallpaper.livepicker";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Clicks a button of the latest dialog, or cancels it as the back key does. */
	private static void answer(Integer button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (button == null) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		// Dialog button and cancel handling goes through the main looper's message queue.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLauncherOpensThePickerAndNamesTheWallpaper() {
		Activity list = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		// Robolectric starts any intent unless activity checking is on, so the newer list activity
		// is tried first and taken.
		assertEquals(PICKER + ".LiveWallpaperListActivity",
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Choose \"Butterfly Month\" in the list to set it as your wallpaper.", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}

	@Test
	public void theLauncherFallsBackToTheOlderPickerThenToSteps() {
		// From here, an intent that no activity resolves makes startActivity throw, so only the
		// registered older picker can open.
		shadowOf(app).checkActivities(true);
		ComponentName older = new ComponentName(PICKER, PICKER + ".LiveWallpaperActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(older);
		Activity list = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		assertEquals(older, shadowOf(list).getNextStartedActivity().getComponent());
		assertTrue(list.isFinishing());

		shadowOf(app.getPackageManager()).removeActivity(older);
		list = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Long-press the home screen"));
		// With neither picker present, the steps dialog is shown and the activity waits for an
		// answer.
		assertFalse(list.isFinishing());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());

		list = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		// Cancelling the steps, as the back key does, also finishes the activity.
		answer(null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void theTrialPromptOpensTheStoreListingOrFinishes() {
		Activity trial = Robolectric.setupActivity(DrawDialog.class);
		assertEquals(app.getString(R.string.trial_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Yes opens the store listing of this package.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(trial).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.synoria.wall.Wall6ButterflyMonth", store.getDataString());
		assertTrue(trial.isFinishing());

		trial = Robolectric.setupActivity(DrawDialog.class);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(trial.isFinishing());

		trial = Robolectric.setupActivity(DrawDialog.class);
		answer(null);
		assertTrue(trial.isFinishing());
	}
}
