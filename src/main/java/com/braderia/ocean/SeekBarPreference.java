/*
 * A dialog preference that shows a slider with a live numeric label. It reads dialogMessage, text
 * (a label suffix), defaultValue and max from the android XML attributes. onCreateDialogView
 * builds the layout, loads the persisted value into currentValue and the slider, and seeds
 * savedValue. Each slider move updates the label, persists the value when persistence is on and
 * notifies change listeners. On OK, onDialogClosed copies savedValue into OceanCubeSize in the
 * shared "base64" preferences, apart from this preference's own key.
 */
package com.braderia.ocean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueView;
	private Context context;
	private String dialogMessage, valueSuffix;
	/**
	 * currentValue starts at 0 and is replaced in onSetInitialValue or when the dialog view is
	 * built.
	 */
	private int defaultValue, maxValue, currentValue = 0;

	private TextView dialogMessageView;
	private int savedValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		dialogMessage = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage");
		valueSuffix = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		// Missing attributes fall back to 0 for defaultValue and 100 for max.
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue", 0);
		maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected void onBindDialogView(View view) {

		// Relies on onCreateDialogView having run first, because seekBar is only created there.
		super.onBindDialogView(view);

		// set max value
		seekBar.setMax(maxValue);
		// set current value
		seekBar.setProgress(currentValue);

	}

	@Override
	protected View onCreateDialogView() {

		LinearLayout.LayoutParams params;

		// Layout
		LinearLayout layout = new LinearLayout(context);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		// The text view
		dialogMessageView = new TextView(context);
		if (dialogMessage != null)
			dialogMessageView.setText(dialogMessage);

		// value text
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(22);
		valueView.setTextColor(context.getResources().getColor(
				android.R.color.white));
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		// seekBar
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// getting persistent value
		if (shouldPersist())
			currentValue = getPersistedInt(defaultValue);

		// setup seekBar
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);

		// savedValue is what OK writes out, so opening and confirming without moving the slider
		// stores the value shown at open.
		this.savedValue = currentValue;

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			SharedPreferences preferences = context.getSharedPreferences(
					"base64", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Only a positive close writes OceanCubeSize, taking the last value tracked in
			// savedValue.
			editor.putInt("OceanCubeSize", this.savedValue);
			editor.commit();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue,
			boolean fromTouch) {
		String t = String.valueOf(newValue);

		// Example: with text="%" and progress 40 the label reads 40%; without the attribute it
		// reads 40.
		valueView.setText(valueSuffix == null ? t : t.concat(valueSuffix));
		if (shouldPersist()) {
			persistInt(newValue);

			System.out
					.println("onprogress==================================="
							+ newValue);

			// savedValue only follows the slider when persistence is on, so with it off OK writes
			// the value from when the dialog opened.
			this.savedValue = newValue;
		}

		callChangeListener(new Integer(newValue));

	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {

		super.onSetInitialValue(restorePersistedValue, defaultValue);

		if (restorePersistedValue) {
			// When restoring, the XML default is used if nothing is stored yet; with persistence
			// off the value is 0.
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue)
					: 0;
		} else {
			// Casts the default the framework passes in to Integer.
			currentValue = (Integer) defaultValue;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

}
