/*
 * Shows the setup menu and keeps the sound setting. The toggle starts from the sound key in the
 * shared ossoccer preferences, each tap copies its state into the sound field, and every pause
 * writes that field back under the same key the match screen reads when it starts. The team and AI
 * buttons open their setup screens, back returns to the main menu, and each move finishes this
 * activity.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

public class SetupMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Copy of the toggle's checked state; onPause saves this field, not the toggle, so every
	 * toggle change must update it.
	 */
	boolean sound;
	ToggleButton btnSound;

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		setContentView(R.layout.setup_menu_window);

		findViewById(R.id.your_team).setOnClickListener(this);
		findViewById(R.id.ai_level).setOnClickListener(this);
		findViewById(R.id.field_cfg).setOnClickListener(this);
		findViewById(R.id.sound).setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

		SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);

		sound = prefs.getBoolean("sound", true);

		btnSound = findViewById(R.id.sound);
		btnSound.setChecked(sound);

	}

	@Override
	public void onPause() {

		SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();

		prefEdit.putBoolean("sound", sound);
		// commit blocks until the value is written instead of saving in the background.
		prefEdit.commit();
		super.onPause();
	}

	@Override
	public void onStart() {
		// Runs after onCreate, so btnSound is already assigned when setCustomFont uses it.
		setCustomFont();
		super.onStart();
	}

	// set custom font
	private void setCustomFont() {
		Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/intuitive.ttf");

		// adjust all components of menu using custom font
		Button yourTeamBtn = findViewById(R.id.your_team);
		yourTeamBtn.setTypeface(custom_font);

		Button aiLevelBtn = findViewById(R.id.ai_level);
		aiLevelBtn.setTypeface(custom_font);

		Button fieldCfgBtn = findViewById(R.id.field_cfg);
		fieldCfgBtn.setTypeface(custom_font);

		btnSound.setTypeface(custom_font);

		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(custom_font);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.your_team:
			Intent myteamSetup = new Intent(this, TeamSetupActivity.class);
			startActivity(myteamSetup);
			finish();
			break;
		case R.id.ai_level:
			Intent aiSetup = new Intent(this, AISetupActivity.class);
			startActivity(aiSetup);
			finish();
			break;
		case R.id.field_cfg:
			break;
		case R.id.sound:
			// ToggleButton flips its checked state before the click listener runs, so isChecked
			// already returns the new value.
			sound = btnSound.isChecked();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		finish();
	}
}
