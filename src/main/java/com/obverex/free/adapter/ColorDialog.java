/*
 * Builds the picker dialog around one packed ARGB int that every slider edits in place. Each
 * slider owns one byte of that int, and the swatch is repainted after every change. OK hands the
 * current value to the listener, and Cancel reports without a colour.
 */
package com.obverex.free.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obverex.free.GujaratiUtils;

/**
 * A colour picker: one slider a channel (alpha too when supportsAlpha), starting at the given
 * colour, with a swatch of the colour being picked. OK hands the chosen colour to the listener.
 */
public class ColorDialog {
	public interface OnAmbilWarnaListener {
		void onOk(ColorDialog dialog, int color);

		void onCancel(ColorDialog dialog);
	}

	final AlertDialog dialog;
	int color;

	public ColorDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
		// Without alpha, the alpha byte is forced to 0xff so the colour is opaque.
		this.color = supportsAlpha ? color : color | 0xff000000;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final View swatch = new View(context);
		swatch.setBackgroundColor(this.color);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, GujaratiUtils.DpToPx(context, 48));
		// With alpha the shifts are 24, 16, 8 and 0 (alpha, red, green, blue); without it they are
		// 16, 8 and 0, so red is always the first slider.
		for (int shift = supportsAlpha ? 24 : 16; shift >= 0; shift -= 8) {
			final int channel = shift;
			SeekBar slider = new SeekBar(context);
			slider.setMax(255);
			// The unsigned shift keeps the alpha byte from sign-extending, e.g. 0xff000000 >>> 24
			// gives 255.
			slider.setProgress((this.color >>> channel) & 0xff);
			slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
					// Clears the slider's byte and then inserts the new value, e.g. red (shift 16)
					// set to 0x12 on 0xffffffff gives 0xff12ffff.
					ColorDialog.this.color = (ColorDialog.this.color & ~(0xff << channel)) | (value << channel);
					swatch.setBackgroundColor(ColorDialog.this.color);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(slider);
		}
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Passes the colour as it stands when OK is pressed, after all slider
						// edits.
						listener.onOk(ColorDialog.this, ColorDialog.this.color);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(ColorDialog.this);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
