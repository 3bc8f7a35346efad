/*
 * Lets the player edit one team's name and flag, chosen by an intent extra as either the user's
 * team or the opponent, and keeps both in the "ossoccer" shared preferences under separate keys
 * for each team. onCreate wires the buttons and a hidden flag grid, then loads the saved values.
 * Clicks, the Enter key and the back key write them back. Flags are saved by name from flagNames
 * and turned back into drawable ids through the parallel countryFlags array, where 0 means no
 * flag.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

public class TeamSetupActivity extends Activity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * Intent extra key whose int value selects TEAM_USER or TEAM_OPONENT.
	 */
	public static final String TEAM_TYPE_KEY = "TEAM_TYPE_KEY";

	public static final int TEAM_USER = 0;
	public static final int TEAM_OPONENT = 1;

	private EditText teamName = null;
	/**
	 * Set only after onCreate has filled the name field, so onBackPressed never stores a name
	 * before it was loaded.
	 */
	private boolean teamNameLoaded = false;
	/**
	 * Which team this screen edits; it also picks the preference keys and where back navigation
	 * goes.
	 */
	private int TEAM_TYPE = TEAM_USER;
	private Button playMatchButton = null;
	private SharedPreferences prefs;
	private GridView flags;
	/**
	 * Drawable id of the chosen flag, or 0 when none is known; storeTeamFlag saves nothing for 0.
	 */
	private int flagId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_menu_window);
		// check if team type key is sent to this activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 for a missing key, which is TEAM_USER.
			TEAM_TYPE = extras.getInt(TEAM_TYPE_KEY);
		}
		teamName = findViewById(R.id.team_name);
		teamName.setOnClickListener(this);
		teamName.setOnKeyListener(this);

		Button teamFlagBtn = findViewById(R.id.team_flag);
		teamFlagBtn.setOnClickListener(this);

		Button teamPlayersBtn = findViewById(R.id.team_players);
		teamPlayersBtn.setOnClickListener(this);

		playMatchButton = findViewById(R.id.play_match);
		playMatchButton.setOnClickListener(this);

		Button backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		//prepare flag selection list
		flags = findViewById(R.id.flags_container);
		// The grid starts hidden and is shown only by the flag button.
		flags.setAdapter(new FlagAdapter(this, countryFlags));
		showFlagList(false);
		flags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// position indexes countryFlags directly because the adapter displays that same
				// array.
				flagId = countryFlags[position];
				showTeamFlag(flagId);
				showFlagList(false);
			}
		});
		// fill data...
		prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);

		if (TEAM_TYPE == TEAM_USER) {
			// Only the opponent screen can start a match; the user team screen returns to the
			// setup menu instead.
			playMatchButton.setVisibility(View.GONE);
			teamName.setText(prefs.getString("teamName", "Your Team"));
			// getString throws ClassCastException when the value stored under the key is not a
			// String; the flag then falls back to 0.
			try {
			flagId = getFlagId(prefs.getString("teamFlag", null));
			} catch (ClassCastException e) {
				flagId= 0;
			}
		} else {
			teamName.setText(prefs.getString("oponentTeamName", "Player 2 Team"));
			try {
				flagId = getFlagId(prefs.getString("oponentTeamFlag", null));
				} catch (ClassCastException e) {
					flagId= 0;
				}		}
		teamNameLoaded = true;
		// With flagId 0 the button keeps its look from the layout.
		showTeamFlag(flagId);
		hideKeyboard();
	}

	/**
	 * Finds the name's index in flagNames and reads the same index in countryFlags; e.g. "denmark"
	 * is index 2 and gives R.drawable.denmark, while null or an unknown name gives 0.
	 */
	public static int getFlagId(String flagValue) {
		int id = 0;
		if (flagValue == null) {
			return id;
		}
		for (int i = 0; i < flagNames.length; i++) {
			if (flagNames[i].equals(flagValue)) {
				id = countryFlags[i];
				break;
			}
		}
		return id;
	}

	private void showTeamFlag(int flagId) {
		if (flagId != 0) {
			Button teamFlagBtn = findViewById(R.id.team_flag);
			// Puts the flag in the button's right-hand drawable slot (the arguments are left, top,
			// right, bottom).
			teamFlagBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, flagId, 0);
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(teamName.getWindowToken(), 0);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		// The bundled font is applied on every start, before super.onStart.
		setCustomFont();
		super.onStart();
	}

	private void showFlagList(boolean show) {
		if (show)
			flags.setVisibility(View.VISIBLE);
		else
			flags.setVisibility(View.GONE);
	}
	
	private void setCustomFont() {
		AssetManager am = getApplicationContext().getAssets();
		Typeface font = Typeface.createFromAsset(am, "fonts/intuitive.ttf");
		teamName.setTypeface(font);
		playMatchButton.setTypeface(font);
		Button teamFlagBtn = findViewById(R.id.team_flag);
		teamFlagBtn.setTypeface(font);
		Button teamPlayersBtn = findViewById(R.id.team_players);
		teamPlayersBtn.setTypeface(font);
		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(font);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.team_name:
			// Selecting all the text lets one tap replace the whole name.
			teamName.selectAll();
			break;
		case R.id.team_flag:
			hideKeyboard();
			showFlagList(true);
			break;
		case R.id.flags_container:
			hideKeyboard();
			showFlagList(false);
			break;
		case R.id.play_match:
			hideKeyboard();
			showFlagList(false);
			// Saved before the match activity starts, so the stored name and flag are current when
			// it opens.
			storeTeamName(TEAM_TYPE);
			storeTeamFlag();
			Intent gameIntent = new Intent(this, OsSoccerActivity.class);
			startActivity(gameIntent);
			finish();
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {
			storeTeamName(TEAM_TYPE);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// An empty name is not saved, so the earlier stored name stays.
		if (teamNameLoaded == true && teamName.getText().length() > 0) {
			storeTeamName(TEAM_TYPE);
		}
		storeTeamFlag();
		if (TEAM_TYPE == TEAM_USER) {
			Intent settingsMenuIntent = new Intent(this,
					SetupMenuActivity.class);
			startActivity(settingsMenuIntent);
		} else {
			Intent quickMatchIntent = new Intent(this,
					QuickMatchMenuActivity.class);
			startActivity(quickMatchIntent);
		}
		finish();
	}

	/**
	 * Saves the flag by name under the key for this team; e.g. R.drawable.france matches index 4
	 * and stores "france". An id that is not in countryFlags removes the key instead.
	 */
	private void storeTeamFlag() {
		if (flagId == 0) {
			//nothing to store
			return;
		}
		SharedPreferences.Editor prefEdit = prefs.edit();
		String flagKey = "teamFlag";
		if (TEAM_TYPE == TEAM_OPONENT) {
			flagKey = "oponentTeamFlag";
		}
		String flagValue = null;
		for(int i = 0; i < countryFlags.length; i++) {
			if (countryFlags[i] == flagId) {
				flagValue = flagNames[i];
				break;
			}
		}
		if (flagValue != null) {
			prefEdit.putString(flagKey, flagValue);
		}
		else {
			prefEdit.remove(flagKey);
		}
		// commit writes synchronously, so the values are saved before the activity switch that
		// follows.
		prefEdit.commit();
	}

	/**
	 * Writes the current field text, even when empty, under "teamName" or "oponentTeamName"
	 * depending on teamType.
	 */
	private void storeTeamName(int teamType) {
		SharedPreferences.Editor prefEdit = prefs.edit();
		String teamNameString = teamName.getText().toString();
		String key = "teamName";
		if (teamType == TEAM_OPONENT) {
			key = "oponentTeamName";
		}
		prefEdit.putString(key, teamNameString);
		prefEdit.commit();
	}
	
	/**
	 * Names kept in preferences; entry i must match countryFlags[i], and both arrays have 16
	 * entries.
	 */
	public static final String[] flagNames = {
								"croatia",
								"chech_republic",
								"denmark",
								"england",
								"france",
								"germany",
								"greece",
								"ireland",
								"italy",
								"netherlands",
								"poland",
								"portugal",
								"russia",
								"spain",
								"sweden",
								"ukraine",
	};
	
	public static final Integer[] countryFlags = { 
			R.drawable.croatia,
			R.drawable.czech_republic,
			R.drawable.denmark,
			R.drawable.england,
			R.drawable.france,
			R.drawable.germany,
			R.drawable.greece,
			R.drawable.ireland,
			R.drawable.italy,
			R.drawable.netherlands,
			R.drawable.poland,
			R.drawable.portugal,
			R.drawable.russia,
			R.drawable.spain,
			R.drawable.sweden,
			R.drawable.ukraine 
			};
	
	/**
	 * Shows each flag drawable in the grid as a padded ImageView.
	 */
	class FlagAdapter extends ArrayAdapter<Integer> {
		private Integer[] items;

		public FlagAdapter(Context context, Integer[] objects) {
			// Resource 0 is passed because getView builds its own views rather than inflating a
			// layout.
			super(context, 0, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view when one is given, so an ImageView is created only when none
			// exists yet.
			if (convertView == null) {
				ImageView iv = new ImageView(getContext());
				iv.setPadding(10, 10, 10, 10);
				convertView = iv;
			}
			if (position >= 0 && position < items.length) {
				((ImageView)convertView).setImageResource(items[position]);
			}
			return convertView;
		}
	}
}
