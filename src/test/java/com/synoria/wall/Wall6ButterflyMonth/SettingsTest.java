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
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(StandInGpuRunner.class)
public class SettingsTest {
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.synoria.wall.Wall6ButterflyMonth.settings", Context.MODE_PRIVATE);

	/** Opens the settings screen and taps the flowers entry; returns its dialog's view. */
	private ViewGroup openFlowersDialog() {
		ButterflySettings settings = Robolectric.setupActivity(ButterflySettings.class);
		int position = settings.findPreference("star_key").getOrder();
		settings.getListView().performItemClick(null, position, 0);
		return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@Test
	public void aChangedSettingReachesTheRunningWallpaper() throws Exception {
		WallpaperService.Engine engine = startWallpaper();
		assertTrue(count(nextFrame(), "glDrawArrays") > 10);
		SeekBar bar = (SeekBar) openFlowersDialog().getChildAt(1);
		bar.setProgress(0);
		assertEquals(0, prefs.getInt("star_key", 20));
		// Six box faces and four butterflies, no flowers.
		nextFrame();
		assertEquals(10, count(nextFrame(), "glDrawArrays"));
		engine.onDestroy();
	}

	@Test
	public void theSeekBarDialogOpensOnTheStoredValueAndCancelPutsItBack() {
		prefs.edit().putInt("star_key", 30).commit();
		ViewGroup view = openFlowersDialog();
		assertEquals("30 flowers", ((TextView) view.getChildAt(0)).getText().toString());
		SeekBar bar = (SeekBar) view.getChildAt(1);
		assertEquals(30, bar.getProgress());
		bar.setProgress(12);
		assertEquals("12 flowers", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(12, prefs.getInt("star_key", 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, prefs.getInt("star_key", 0));
	}
}
