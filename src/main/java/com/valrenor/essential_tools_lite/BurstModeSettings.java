package com.valrenor.essential_tools_lite;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

/**
 * Edits burst capture settings (picture count, gap between shots, shutter mute). They are stored
 * through TemporaryDataManager under "noOfPics", "timeGap" and "mute".
 */
public class BurstModeSettings extends Activity {

	private Button btnSave, btnBack;
	private TextView txtNoOfPics, txtTimeGap;
	private ImageView imgShutterSound;
	private boolean mute;
	private TemporaryDataManager spyCamData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setContentView(R.layout.burst_mode_settings);
		spyCamData = new TemporaryDataManager(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnBack = (Button) findViewById(R.id.btnBack);
		txtNoOfPics = (TextView) findViewById(R.id.txtNoOfPics);
		txtTimeGap = (TextView) findViewById(R.id.txtTimeGap);
		imgShutterSound = (ImageView) findViewById(R.id.shutterSound);
		// Runs before the watcher is attached, so loaded values are shown without the watcher's
		// filtering. A stored gap of 0 therefore appears as "0".
		getSettingsData();

		TextWatcher tw = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// A gap of 0 is cleared as soon as it is typed. A 1 stays, as the first digit of a gap
			// of ten or more; Save refuses it alone.
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals(""))
					if (Integer.parseInt(s.toString()) < 1)
						txtTimeGap.setText("");
			}
		};
		txtTimeGap.addTextChangedListener(tw);
		// Toggling changes only the in-memory flag and the icon. The flag is written only when
		// Save succeeds.
		imgShutterSound.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mute) {
					imgShutterSound.setBackgroundResource(R.drawable.sound_on_sp);
					mute = false;
				} else {
					imgShutterSound.setBackgroundResource(R.drawable.sound_off_sp);
					mute = true;
				}

			}

		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();

			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (!txtNoOfPics.getText().toString().equals("")
						&& !txtTimeGap.getText().toString().equals("")) {
					// Save needs a gap above 1 and a count above 0. Otherwise a caution toast
					// shows and the screen stays open. An empty field gives the no_data_info toast
					// instead.
					if (Integer.parseInt(txtTimeGap.getText().toString()) > 1
							&& Integer.parseInt(txtNoOfPics.getText().toString()) > 0) {
						spyCamData.connectDB();
						spyCamData.setInt("noOfPics", Integer
								.parseInt(txtNoOfPics.getText().toString()));
						spyCamData.setInt("timeGap", Integer
								.parseInt(txtTimeGap.getText().toString()));
						spyCamData.setBoolean("mute", mute);
						spyCamData.closeDB();
						Toast.makeText(BurstModeSettings.this,
								R.string.settings_saved, Toast.LENGTH_LONG)
								.show();
						finish();
					}

					else
						Toast.makeText(BurstModeSettings.this,
								R.string.text_caution, Toast.LENGTH_LONG)
								.show();
				} else
					Toast.makeText(BurstModeSettings.this,
							R.string.no_data_info, Toast.LENGTH_LONG).show();
			}
		});
		/** admob **/
		// Admob ad test mode
		AdManager.setTestDevices(new String[] { "emulator" });
		// Requesting the ad
		AdView adView = (AdView) findViewById(R.id.ad);
		adView.requestFreshAd();
	}

	/**
	 * A stored gap of exactly 1 is raised to 2 and written back, so the form never shows a value
	 * that Save rejects.
	 */
	private void getSettingsData() {
		spyCamData.connectDB();
		int noofPics = spyCamData.getInt("noOfPics");
		int timeGap = spyCamData.getInt("timeGap");
		if (timeGap == 1) {
			timeGap = 2;
			spyCamData.setInt("timeGap", timeGap);
		}
		mute = spyCamData.getBoolean("mute");
		spyCamData.closeDB();

		txtNoOfPics.setText(String.valueOf(noofPics));
		txtTimeGap.setText(String.valueOf(timeGap));
		if (!mute)
			imgShutterSound.setBackgroundResource(R.drawable.sound_on_sp);
		else
			imgShutterSound.setBackgroundResource(R.drawable.sound_off_sp);
	}

}
