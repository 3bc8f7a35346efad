/*
 * Shows the play menu and moves the user on from it: the quick match button opens the quick match
 * menu, and both the on-screen back button and the device back key return to the main menu. Each
 * move starts the target activity and then finishes this one, so menus never pile up on the back
 * stack.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PlayMenuActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		setContentView(R.layout.play_menu_window);

		findViewById(R.id.quick_match).setOnClickListener(this);
		findViewById(R.id.torunament).setOnClickListener(this);
		findViewById(R.id.network).setOnClickListener(this);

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
		// The typeface is built from the asset on every start; each view looked up below must be a
		// Button in play_menu_window, or the assignment throws a ClassCastException.
		Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/intuitive.ttf");

		// adjust all components of menu using custom font
		Button qmBtn = findViewById(R.id.quick_match);
		qmBtn.setTypeface(custom_font);

		Button totBtn = findViewById(R.id.torunament);
		totBtn.setTypeface(custom_font);

		Button networkBtn = findViewById(R.id.network);
		networkBtn.setTypeface(custom_font);

		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(custom_font);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_match:
			Intent quickMatch = new Intent(this, QuickMatchMenuActivity.class);
			startActivity(quickMatch);
			finish();
			break;
		case R.id.back:
			// Goes through onBackPressed so the on-screen back button and the device back key
			// leave the same way.
			onBackPressed();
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
