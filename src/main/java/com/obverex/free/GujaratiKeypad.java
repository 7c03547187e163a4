/*
 * Builds a soft keyboard view that types Gujarati letters into whatever field has focus. Each time
 * input starts, the settings held in GujaratiUtils are reloaded and the whole view is rebuilt from
 * them: rows of letter keys, then a bottom row with delete, space and enter, plus a floating
 * letter preview on top. Letter and space keys share one click handler that commits the key's own
 * label. Every key runs feedback before typing, which plays sound, vibrates and flashes the
 * preview according to the loaded switches.
 */
package com.obverex.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Gujarati keyboard: rows of letters from R.array.gujarati_keys, then delete, space and enter.
 * It draws on the saved keyboard_image.png at the saved height, with the saved text colour, font,
 * sound, vibration and key preview.
 */
public class GujaratiKeypad extends InputMethodService implements View.OnClickListener {
	/**
	 * Replaced on every rebuild; feedback and hidePreview act on the most recent one.
	 */
	TextView preview;
	final Handler handler = new Handler();

	/**
	 * Removing and reposting this before each delay restarts the 500 ms, so fast typing keeps the
	 * preview up until 500 ms after the last letter.
	 */
	private final Runnable hidePreview = new Runnable() {
		@Override
		public void run() {
			preview.setVisibility(View.GONE);
		}
	};

	@Override
	public View onCreateInputView() {
		GujaratiUtils.loadPreferences(this);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + GujaratiUtils.fontfilename);
		int textColor = Color.parseColor(GujaratiUtils.tmpthemeTextColor[GujaratiUtils.selectedThemeNo]);
		// -1 means no height was chosen, so the dimension resource is used instead.
		int height = GujaratiUtils.DynamicKeyboardHeight != -1 ? GujaratiUtils.DynamicKeyboardHeight
				: (int) getResources().getDimension(R.dimen.keyboard_height);

		FrameLayout keyboard = new FrameLayout(this);
		keyboard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// A missing or undecodable file yields null, which falls back to a dark grey background.
		Bitmap image = BitmapFactory.decodeFile(getFilesDir() + "/keyboard_image.png");
		if (image != null)
			keyboard.setBackground(new BitmapDrawable(getResources(), image));
		else
			keyboard.setBackgroundColor(Color.DKGRAY);

		LinearLayout rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		keyboard.addView(rows, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		// Each array entry is one row, and its letters are separated by single spaces.
		for (String row : getResources().getStringArray(R.array.gujarati_keys)) {
			LinearLayout keys = addRow(rows);
			for (String letter : row.split(" "))
				addKey(keys, letter, font, textColor).setOnClickListener(this);
		}
		LinearLayout last = addRow(rows);
		// Delete repeats while held: once on press, then every 100 ms after 400 ms.
		addKey(last, "⌫", font, textColor).setOnTouchListener(new RepeatButtonListener(400, 100, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null keeps the preview hidden for delete; only letter keys show it.
				feedback(null);
				getCurrentInputConnection().deleteSurroundingText(1, 0);
			}
		}));
		TextView space = addKey(last, " ", font, textColor);
		((LinearLayout.LayoutParams) space.getLayoutParams()).weight = 4;
		space.setOnClickListener(this);
		addKey(last, "↵", font, textColor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedback(null);
				sendKeyChar('\n');
			}
		});

		preview = new TextView(this);
		preview.setTypeface(font);
		preview.setTextSize(32);
		preview.setGravity(Gravity.CENTER);
		preview.setBackgroundColor(Color.argb(0xcc, 0x21, 0x21, 0x21));
		preview.setTextColor(Color.parseColor(GujaratiUtils.tmppreviewTextColor[GujaratiUtils.selectedThemeNo]));
		preview.setVisibility(View.GONE);
		// A square a third of the keyboard height, centred at the top, drawn above the rows.
		keyboard.addView(preview, new FrameLayout.LayoutParams(height / 3, height / 3, Gravity.CENTER_HORIZONTAL));
		return keyboard;
	}

	// Settings changed since the last time take effect each time the keyboard is shown.
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		setInputView(onCreateInputView());
	}

	private LinearLayout addRow(LinearLayout rows) {
		LinearLayout row = new LinearLayout(this);
		// Zero height with weight 1 makes every row share the keyboard height equally.
		rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView addKey(LinearLayout row, String label, Typeface font, int textColor) {
		TextView key = new TextView(this);
		key.setText(label);
		key.setTypeface(font);
		key.setTextColor(textColor);
		key.setTextSize(18);
		key.setGravity(Gravity.CENTER);
		row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return key;
	}

	@Override
	public void onClick(View v) {
		// The label is the committed text, so the space key's " " label types a space.
		String letter = ((TextView) v).getText().toString();
		feedback(letter);
		getCurrentInputConnection().commitText(letter, 1);
	}

	// Clicks at the saved volume, vibrates and shows the pressed letter, each when switched on.
	void feedback(String letter) {
		if (GujaratiUtils.isSoundOn)
			((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, GujaratiUtils.mFxVolume);
		if (GujaratiUtils.isVibrateOn)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
		// A space is never previewed.
		if (GujaratiUtils.isPreviewEnabled && letter != null && !letter.equals(" ")) {
			preview.setText(letter);
			preview.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hidePreview);
			handler.postDelayed(hidePreview, 500);
		}
	}
}
