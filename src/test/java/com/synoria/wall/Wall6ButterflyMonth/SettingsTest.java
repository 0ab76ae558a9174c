/*
 * Checks the settings screen through its flowers entry, star_key. Its seek bar dialog updates the
 * label and the stored value as the bar moves, cancel restores the value the dialog opened on, and
 * a change reaches a wallpaper that is already drawing. The helpers of WallpaperTest start the
 * wallpaper and wait for its frames.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import static com.synoria.wall.Wall6ButterflyMonth.WallpaperTest.count;
import static com.synoria.wall.Wall6ButterflyMonth.WallpaperTest.nextFrame;
import static com.synoria.wall.Wall6ButterflyMonth.WallpaperTest.startWallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(StandInGpuRunner.class)
public class SettingsTest {
	/**
	 * This is the file name ButterflySettings gives its preference manager: the package name plus
	 * ".settings".
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.synoria.wall.Wall6ButterflyMonth.settings", Context.MODE_PRIVATE);

	/** Opens the settings screen and taps the flowers entry, whose bar starts at min; returns its dialog's view. */
	private ViewGroup openFlowersDialog(int min) {
		ButterflySettings settings = Robolectric.setupActivity(ButterflySettings.class);
		Preference flowers = settings.findPreference("star_key");
		// settings.xml gives no bar a minimum, so a min attribute is set here by hand.
		ReflectionHelpers.setField(flowers, "minValue", min);
		// The entry's order is used as its row in the list; the click opens its dialog.
		settings.getListView().performItemClick(null, flowers.getOrder(), 0);
		// The dialog's view holds the label at child 0 and the bar at child 1.
		return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void aChangedSettingReachesTheRunningWallpaper() throws Exception {
		WallpaperService.Engine engine = startWallpaper();
		// Before the change, the frame draws flowers as well, giving more than ten draws.
		assertTrue(count(nextFrame(), "glDrawArrays") > 10);
		SeekBar bar = (SeekBar) openFlowersDialog(0).getChildAt(1);
		bar.setProgress(0);
		// Moving the bar stores the value at once, without the dialog being closed.
		assertEquals(0, prefs.getInt("star_key", 20));
		// Six box faces and four butterflies, no flowers.
		nextFrame();
		assertEquals(10, count(nextFrame(), "glDrawArrays"));
		// Stops the render thread so it does not outlive the test.
		engine.onDestroy();
	}

	@Test
	public void theSeekBarDialogOpensOnTheStoredValueAndCancelPutsItBack() {
		prefs.edit().putInt("star_key", 30).commit();
		ViewGroup view = openFlowersDialog(0);
		assertEquals("30 flowers", ((TextView) view.getChildAt(0)).getText().toString());
		SeekBar bar = (SeekBar) view.getChildAt(1);
		assertEquals(30, bar.getProgress());
		bar.setProgress(12);
		assertEquals("12 flowers", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(12, prefs.getInt("star_key", 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel restores the 30 the dialog opened on, although 12 was already stored.
		assertEquals(30, prefs.getInt("star_key", 0));
	}

	@Test
	public void aBarWithAMinimumShowsAndStoresTheValueThatItShows() {
		prefs.edit().putInt("star_key", 30).commit();
		ViewGroup view = openFlowersDialog(10);
		TextView text = (TextView) view.getChildAt(0);
		SeekBar bar = (SeekBar) view.getChildAt(1);
		assertEquals("30 flowers", text.getText().toString());
		// With a minimum of 10, the bar's range is shifted down by the minimum, so a stored 30
		// shows as progress 20 of 40.
		assertEquals(40, bar.getMax());
		assertEquals(20, bar.getProgress());
		assertEquals(30, prefs.getInt("star_key", 0));
		bar.setProgress(5);
		// Progress 5 plus the minimum of 10 gives 15, both shown and stored.
		assertEquals("15 flowers", text.getText().toString());
		assertEquals(15, prefs.getInt("star_key", 0));
	}
}
