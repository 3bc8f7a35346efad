/*
 * Shows a how-to-play slideshow: each tap on the image moves to the next of seven drawables, htp1
 * to htp7, and wraps back to the first. The back button and the back key both return to the main
 * menu.
 */
package eu.galralix.games.ossoccer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class HowToPlayActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "HowToPlayActivity";
	/**
	 * Tracks which slide is shown; it is not saved in the bundle, so a recreated activity starts
	 * again from htp1.
	 */
	private int imgResId = R.drawable.htp1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.how_to_play_window);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.how_to_img).setOnClickListener(this);
    }
	
	@Override
	public void onStart() {
		setCustomFont();
		super.onStart();
	}
	
	private void setCustomFont() {
		final String fontPath = "fonts/intuitive.ttf";
		Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
		Button backBtn = findViewById(R.id.back);
		backBtn.setTypeface(font);
	}

	@Override
	public void onClick(View view) {		
		switch ( view.getId() ) {		
		case R.id.back:			
			onBackPressed();
			break;
		case R.id.how_to_img:
			// Steps one slide forward by resource id, so htp7 goes to htp1; an unknown id logs a
			// warning and restarts at htp1.
			switch ( imgResId ) {
			case R.drawable.htp1:
				imgResId = R.drawable.htp2;
				break;
			case R.drawable.htp2:
				imgResId = R.drawable.htp3;
				break;
			case R.drawable.htp3:
				imgResId = R.drawable.htp4;
				break;
			case R.drawable.htp4:
				imgResId = R.drawable.htp5;
				break;
			case R.drawable.htp5:
				imgResId = R.drawable.htp6;
				break;
			case R.drawable.htp6:
				imgResId = R.drawable.htp7;
				break;
			case R.drawable.htp7:
				imgResId = R.drawable.htp1;
				break;
			default:
				Log.w(LOG_TAG, "Unrecognized state of the how-to slideshow.");
				imgResId = R.drawable.htp1;
			}
			ImageView imgView = findViewById(R.id.how_to_img);
			imgView.setImageResource(imgResId);
			break;
		}
	}

	@Override
	public void onBackPressed() {
        // Opens a new MenuActivity and finishes this one, instead of returning to an earlier
        // screen on the back stack.
        Intent intent = new Intent(this,MenuActivity.class);
        startActivity(intent);
        finish();
	}
}
