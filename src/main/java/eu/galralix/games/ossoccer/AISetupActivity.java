/*
 * Screen for choosing the computer opponent's kind and difficulty, kept in the private "ossoccer"
 * preferences. onCreate links every radio button and the back button to onClick and checks the
 * buttons that match the stored AIName and AILevel. Each click writes its choice at once. Leaving
 * the screen opens SetupMenuActivity.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class AISetupActivity extends Activity implements View.OnClickListener {

	RadioButton naive, brute, easy, medium, hard;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_setup_window); 
        naive = findViewById(R.id.naive);
        naive.setOnClickListener(this);
        brute = findViewById(R.id.brute);
        brute.setOnClickListener(this);
        easy = findViewById(R.id.ai_easy);
        easy.setOnClickListener(this);
        medium = findViewById(R.id.ai_medium);
        medium.setOnClickListener(this);
        hard = findViewById(R.id.ai_hard);
        hard.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    	SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);
        // Any stored name other than "naive" checks the brute button; with nothing saved, the
        // default is naive.
        String name = prefs.getString("AIName","naive");
        if ( name.equals("naive") ) naive.setChecked(true);
        else brute.setChecked(true);
        int level = prefs.getInt("AILevel",0);
    	// Levels 0, 1 and 2 map to easy, medium and hard, the same values onClick stores; any
    	// other stored value leaves no level checked.
    	switch ( level ) {
    	case 0:
    		easy.setChecked(true);
    		break;
    	case 1:
    		medium.setChecked(true);
    		break;
    	case 2:
    		hard.setChecked(true);
    		break;
    	}
	}
	
	@Override
    public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		// Runs after onCreate, so the radio button fields are already assigned when the font is
		// applied to them.
		setCustomFont();
		super.onStart();
	}
	
	private void setCustomFont() {
		final String fontPath = "fonts/intuitive.ttf";
		Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
		TextView aiPersonLabel = findViewById(R.id.aiperson);
		aiPersonLabel.setTypeface(font);
		TextView aiLevelLabel = findViewById(R.id.ailevel);
		aiLevelLabel.setTypeface(font);
		easy.setTypeface(font);
		medium.setTypeface(font);
		hard.setTypeface(font);
		naive.setTypeface(font);
		brute.setTypeface(font);
		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(font);
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
		case R.id.naive:
			setAIName("naive");
			break;
		case R.id.brute:
			setAIName("brute");
			break;
		case R.id.ai_easy:
			setAILevel(0);
			break;
		case R.id.ai_medium:
			setAILevel(1);
			break;
		case R.id.ai_hard:
			setAILevel(2);
			break;
		case R.id.back:			
			onBackPressed();
			break;
		}
		
	}
	
	private void setAIName(String aiPerson) {
    	SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString("AIName", aiPerson);
    	// commit writes synchronously, so the choice is stored before the click handler returns.
    	editor.commit();
	}
	
	private void setAILevel(int level) {
    	SharedPreferences prefs = getSharedPreferences("ossoccer", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("AILevel", level);
    	editor.commit();
	}
	
	@Override
	public void onBackPressed() {
        // Starts the setup menu and finishes this screen; the on-screen back button also routes
        // here through onClick.
        Intent intent = new Intent(this,SetupMenuActivity.class);
        startActivity(intent);
        finish();		
	}

}
