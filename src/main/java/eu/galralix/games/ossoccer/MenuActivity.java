/*
 * Main menu: the play, setup and how-to buttons each open their screen and finish this activity,
 * while exit only finishes it. The menu font is applied in every onStart from a shared asset path.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MenuActivity extends Activity implements View.OnClickListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main_menu_window);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.setup).setOnClickListener(this);
        findViewById(R.id.how_to).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }
	
	@Override
	public void onStart() {
		setCustomFont();
		super.onStart();
	}
	
	/**
	 * Asset path of the font loaded in every onStart; being public and static, other classes can
	 * refer to it.
	 */
	public final static String mainFont = "fonts/intuitive.ttf";
	
	private void setCustomFont() {
		
		Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), mainFont);
		Button playBtn = findViewById(R.id.play);
		playBtn.setTypeface(font);
		Button setupBtn = findViewById(R.id.setup);
		setupBtn.setTypeface(font);
		Button howToBtn = findViewById(R.id.how_to);
		howToBtn.setTypeface(font);
		Button exitBtn = findViewById(R.id.exit);
		exitBtn.setTypeface(font);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
		case R.id.play:
	        Intent intent = new Intent(this,PlayMenuActivity.class);
	        startActivity(intent);
	        // Finishing here keeps this menu off the back stack; HowToPlayActivity returns by
	        // starting a new MenuActivity.
	        finish();
			break;
		case R.id.setup:
	        Intent setupIntent = new Intent(this,SetupMenuActivity.class);
	        startActivity(setupIntent);
	        finish();		
			break;
		case R.id.how_to:
	        Intent howToIntent = new Intent(this,HowToPlayActivity.class);
	        startActivity(howToIntent);
	        finish();
			break;
		case R.id.exit:
			finish();
			break;
		}
	}

    /**
     * Left empty, so the back key does nothing on this screen; only the exit button closes it.
     */
    @Override
    public void onBackPressed() {        
    }
}
