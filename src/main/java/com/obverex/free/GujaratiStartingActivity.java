/*
 * Acts as the hub that launches every other screen and turns a picked gallery photo into a local
 * file for the crop screen. On creation it records the screen width and loads the saved settings
 * before any button can be used. Only a successful photo pick is acted on when a result returns;
 * the picked content is streamed into mFileTemp, and the crop screen opens only after the copy has
 * finished.
 */
package com.obverex.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The home screen that every screen returns to. It opens the setup, theme, photo, settings,
 * try-it and help screens.
 */
public class GujaratiStartingActivity extends Activity implements View.OnClickListener {
	// The picked photo, copied here for the crop screen, which deletes it once saved.
	public static File mFileTemp;
	/**
	 * Request codes; THEME results reach onActivityResult but are ignored there.
	 */
	static final int PICK_PHOTO = 1, THEME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gujarati_starting_activity);
		// Set here so later screens can size keyboard images to the display.
		GujaratiUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
		GujaratiUtils.loadPreferences(this);
		// A fixed name, so each new pick overwrites the previous copy.
		mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		for (int id : new int[] { R.id.btnEnable, R.id.btnThemes, R.id.btnPhoto, R.id.btnSettings, R.id.btnTry, R.id.btnHelp })
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEnable:
			startActivity(new Intent(this, EnableKeyboardActivity.class));
			break;
		case R.id.btnThemes:
			startActivityForResult(new Intent(this, ApplyKeypadTheme.class).putExtra("flgbool", true), THEME);
			break;
		case R.id.btnPhoto:
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO);
			break;
		case R.id.btnSettings:
			startActivity(new Intent(this, KeyboardSettingActivity.class).putExtra("backflg", true));
			break;
		case R.id.btnTry:
			startActivity(new Intent(this, GujaratiPreviewActivity.class));
			break;
		case R.id.btnHelp:
			startActivity(new Intent(this, GujaratiShowCaseActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or one without data leaves the temp file untouched.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			FileOutputStream out = new FileOutputStream(mFileTemp);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			in.close();
			out.close();
			startActivity(new Intent(this, GujaratiPhotoCropActivity.class));
		} catch (IOException e) {
			// Any read or write failure shows this toast and the crop screen does not open.
			Toast.makeText(this, "Photo could not be read", Toast.LENGTH_SHORT).show();
		}
	}
}
