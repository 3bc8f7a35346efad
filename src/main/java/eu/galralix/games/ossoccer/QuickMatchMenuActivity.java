/*
 * Lets the user choose a quick match opponent. The computer option opens the match screen directly
 * with the playwithai extra, which that screen reads to switch on its AI opponent. The player
 * option first opens team setup for the opponent's team. Back returns to the play menu, and each
 * choice finishes this activity.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class QuickMatchMenuActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		setContentView(R.layout.quick_match_menu_window);

		findViewById(R.id.quick_match_vs_computer).setOnClickListener(this);
		findViewById(R.id.quick_match_vs_player).setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		setCustomFont();
		super.onStart();
	}

	// set custom font
	private void setCustomFont() {
		Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/intuitive.ttf");

		// adjust all components of menu using custom font
		Button qmcBtn = findViewById(R.id.quick_match_vs_computer);
		qmcBtn.setTypeface(custom_font);

		Button qmpBtn = findViewById(R.id.quick_match_vs_player);
		qmpBtn.setTypeface(custom_font);

		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(custom_font);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_match_vs_computer:
			Intent vsCompMatch = new Intent(this, OsSoccerActivity.class);
			// The match screen compares this extra against the exact string yes; any other value,
			// or none, starts a two-player match.
			vsCompMatch.putExtra("playwithai", "yes");
			startActivity(vsCompMatch);
			finish();
			break;
		case R.id.quick_match_vs_player:
			Intent vsPlayerMatch = new Intent(this, TeamSetupActivity.class);
			// Tells team setup which team is being configured, here the opponent's rather than the
			// user's own.
			vsPlayerMatch.putExtra(TeamSetupActivity.TEAM_TYPE_KEY, TeamSetupActivity.TEAM_OPONENT);
			startActivity(vsPlayerMatch);
			finish();
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, PlayMenuActivity.class);
		startActivity(i);
		finish();
	}
}
