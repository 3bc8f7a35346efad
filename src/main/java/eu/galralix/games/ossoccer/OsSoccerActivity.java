package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Hosts one match. Sound, the quit and restart popups, and the screen wake lock (held while the
 * match is in front) all live here.
 */
public class OsSoccerActivity extends Activity implements View.OnClickListener {

	// popup related stuff
	private static final int POPUP_NO_POPUP = 0;
	private static final int POPUP_QUIT_MATCH = 1;
	private static final int POPUP_RESTART_MATCH = 2;
	private static final int POPUP_TWEET_MATCH = 3;

	/**
	 * Static, so it is shared by every instance. showStandardPopup sets it, and the "yes" button
	 * reads it to decide whether to quit or restart.
	 */
	private static int POPUP_CURRENT = POPUP_NO_POPUP;
	private Dialog popup;

	private static PowerManager pm;
	private static PowerManager.WakeLock wl;

	// game and its current state
	private GameBoard gameBoard;

	// screen on/off handling
	private boolean soundOn;
	private boolean soundActive;

	/**
	 * When the screen turns off, this remembers whether sound was on and mutes it. When the screen
	 * turns back on, sound is restored only if it was on before. onPause writes the same flag, and
	 * whichever of the two runs second keeps what the first recorded; onResume clears it.
	 */
	private BroadcastReceiver scrOffRecv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent i) {
			if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				// disable sound
				soundActive = soundActive || soundOn;
				if (soundOn) {
					soundEnabled(false);
				}
			} else if (i.getAction().equals(Intent.ACTION_SCREEN_ON) && soundActive == true) {

				// restore sound
				soundEnabled(true);
			}
		}
	};

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		setContentView(R.layout.match);

		gameBoard = findViewById(R.id.board);

		findViewById(R.id.quick_match).setOnClickListener(this);
		findViewById(R.id.restart).setOnClickListener(this);
		findViewById(R.id.mute).setOnClickListener(this);

		SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);
		// This needs gameBoard and the mute button to exist already, so it must come after
		// setContentView and findViewById.
		soundEnabled(prefs.getBoolean("sound", true));
		// Seeds the flag so the first onResume turns sound back on when the stored preference is
		// on.
		soundActive = soundOn; // initial state

		// get default players names and flags
		String teamName = prefs.getString("teamName", "You");
		String oponentTeamName = prefs.getString("oponentTeamName", "Player 2");
		int flagRsc = R.drawable.roger;
		// getString throws ClassCastException if "teamFlag" was stored as another type. In that
		// case the default flag stays.
		try {
			String defaultFlag = prefs.getString("teamFlag", null);
			if (defaultFlag != null) {
				flagRsc = TeamSetupActivity.getFlagId(defaultFlag);
			} else {
				flagRsc = R.drawable.roger;
			}
		} catch (ClassCastException e) {
			// stored value is not a string, keep the default flag
		}

		int oponentFlagRsc = R.drawable.faggots;
		try {
			String defaultOponentFlag = prefs.getString("oponentTeamFlag", null);
			if (defaultOponentFlag != null) {
				oponentFlagRsc = TeamSetupActivity.getFlagId(defaultOponentFlag);
			} else {
				oponentFlagRsc = R.drawable.faggots;
			}
		} catch (ClassCastException e) {
			// stored value is not a string, keep the default flag
		}
		/*
		 * read intent if any to check whether we have to play with Ai or not
		 */
		Intent i = getIntent();
		if (i != null) {
			String playwithai = i.getStringExtra("playwithai");
			// Only the exact extra value "yes" starts an AI match. Otherwise both team names come
			// from preferences.
			if (playwithai != null && playwithai.equals("yes")) {
				String AIName = prefs.getString("AIName", "naive");
				int AILevel = prefs.getInt("AILevel", 0);

				// set ai mode
				gameBoard.getGameState().setPlayWithAI(AIName, AILevel);

				// Any AI name other than "naive" gets the brute label and flag.
				if (AIName.equals("naive")) {
					oponentTeamName = getString(R.string.naive);
					oponentFlagRsc = R.drawable.faggots;
				} else {
					oponentTeamName = getString(R.string.brute);
					oponentFlagRsc = R.drawable.roger;
				}
			}
		}
		// set teams
		gameBoard.getGameState().setupGame(teamName, (BitmapDrawable) getResources().getDrawable(flagRsc),
				oponentTeamName, (BitmapDrawable) getResources().getDrawable(oponentFlagRsc));

		// keep the screen on and listen for screen on/off events
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is held from onResume to onPause. ON_AFTER_RELEASE keeps the screen lit briefly
		// after that.
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "OSSocker");

		// One receiver gets both actions. onDestroy unregisters it once.
		this.registerReceiver(scrOffRecv, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		this.registerReceiver(scrOffRecv, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	/**
	 * While muted, volume keys adjust the ring stream instead of the system stream. This also
	 * keeps the icon, the board and soundOn in step.
	 */
	private void soundEnabled(boolean enable) {

		ImageButton muteBtn = findViewById(R.id.mute);

		if (enable) {
			setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			muteBtn.setImageResource(R.drawable.mute_off);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
			muteBtn.setImageResource(R.drawable.mute_on);
		}
		gameBoard.setSound(enable);
		soundOn = enable;
	}

	// set custom font
	private void setPopupFontAndListener() {
		Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/intuitive.ttf");

		// adjust all components of menu using custom font
		TextView popupText = popup.findViewById(R.id.std_popup_text);
		popupText.setTypeface(custom_font);

		Button yesBtn = popup.findViewById(R.id.std_popup_yes);
		yesBtn.setTypeface(custom_font);
		yesBtn.setOnClickListener(this);

		Button noBtn = popup.findViewById(R.id.std_popup_no);
		noBtn.setTypeface(custom_font);
		noBtn.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		gameBoard.releaseResources();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(scrOffRecv);

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
		wl.release();
		// Records whether sound was on so onResume can turn it back on.
		soundActive = soundActive || soundOn;
		if (soundOn) {
			soundEnabled(false); // disable sound
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		wl.acquire();
		if (soundActive) {
			soundEnabled(true); // enable sound
		}
		soundActive = false;
	}

	private void quitMatch() {
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		showStandardPopup(POPUP_QUIT_MATCH);
	}

	private void showStandardPopup(int popupType) {
		popup = new Dialog(this, R.style.SoccerPopupTheme);
		popup.setContentView(R.layout.popup);

		// scale dialog dimension to 90% of the board width
		int w = gameBoard.getWidth();
		// The popup is square and sized from the width only. For example, a 480 px board gives 432
		// x 432.
		popup.getWindow().setLayout(w * 9 / 10, w * 9 / 10);

		// The popup's content view must be set first, because this looks up views inside it.
		setPopupFontAndListener();

		String msg = "";
		switch (popupType) {
		case POPUP_QUIT_MATCH:
			POPUP_CURRENT = POPUP_QUIT_MATCH;
			msg = getString(R.string.quit_match_q);
			break;
		case POPUP_RESTART_MATCH:
			msg = getString(R.string.restart_macth_q);
			POPUP_CURRENT = POPUP_RESTART_MATCH;
			break;
		}

		TextView text = popup.findViewById(R.id.std_popup_text);
		text.setText(msg);

		popup.show();
	}

	private void hideStandardPopup() {
		// dismiss frees the dialog. A new one is built on every show.
		popup.hide();
		popup.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_match:
			// Shows the same quit confirmation as the back key.
			onBackPressed();
			break;
		case R.id.std_popup_yes:
			hideStandardPopup();
			switch (POPUP_CURRENT) {
			case POPUP_QUIT_MATCH:
				quitMatch();
				break;
			case POPUP_RESTART_MATCH:
				gameBoard.restartGame();
				break;
			default:
				break;
			}
			break;
		case R.id.std_popup_no:
			hideStandardPopup();
			break;
		case R.id.restart:
			showStandardPopup(POPUP_RESTART_MATCH);
			break;
		case R.id.mute:
			soundEnabled(!soundOn);
			break;
		}
	}

}
