/*
 * Dialog preference that edits an integer between min and max with a SeekBar whose positions run
 * from 0 to max - min. The value is shown as large text with an optional suffix. Stored values are
 * min plus the bar position: with min 10 and max 60 the bar spans 0..50, and a stored 25 sits at
 * position 15. Each bar movement persists the value and notifies change listeners at once, before
 * the dialog closes.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private Context context;

	private SeekBar seekBar;
	private TextView valueText;

	private String suffix;
	private int defaultValue, maxValue, minValue;
	private int currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentValue = 0;
		this.context = context;
		// The suffix and the default and max come from the android namespace, with max falling
		// back to 100. Min comes from this package's own namespace and falls back to 0.
		suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.synoria.wall.Wall6ButterflyMonth", "min", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		seekBar.setMax(maxValue - minValue);
		// At minValue the bar position is 0, and setProgress(0) on a bar already at 0 raises no
		// onProgressChanged. The text is therefore set here directly.
		if (currentValue == minValue) {
			valueText.setText(suffix == null ? String.valueOf(currentValue) : currentValue + suffix);
		}
		seekBar.setProgress(currentValue - minValue);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams layoutParams;
		// The view is built in code as a vertical layout with the value text above the bar, both
		// full width.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText.setTextSize(32);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueText, layoutParams);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (shouldPersist()) {
			// Reads the stored value each time the dialog view is built, falling back to the
			// defaultValue attribute.
			currentValue = getPersistedInt(defaultValue);
		}
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			persistInt(this.currentValue);
			callChangeListener(Integer.valueOf(this.currentValue));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int newValue,
			boolean fromTouch) {
		// The shown and stored values add minValue back to the bar position.
		String t = String.valueOf(minValue + newValue);
		valueText.setText(suffix == null ? t : t.concat(suffix));
		if (shouldPersist()) {
			persistInt(minValue + newValue);
		}
		callChangeListener(Integer.valueOf(minValue + newValue));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			currentValue = (Integer) defaultValue;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {}
}
