/*
 * Hosts the game's fragments in one frame layout, starting with the main fragment, and ties the
 * sound manager's lifetime to the activity by initialising it on create and resume and releasing
 * it on pause. The back button is handled entirely here: it closes overlay bars one at a time,
 * choosing which bars by a tag string, and finishes the activity only for the main or levels tag
 * when no bar is showing.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.a.r;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

public class MainActivity extends android.support.v7.app.c {

	private Context context;


    /*
     *
     * When back button pressed
     */
    @Override
    public void onBackPressed() {

        // Tags other than the three checked below fall through, so back does nothing for them; the
        // superclass handler is never called.
        String tag = f().c().get(0).c();

        if (tag.equals("MAIN_FRAGMENT") || tag.equals("MAIN_LEVELS_FRAGMENT")) {

            if (mainLayout.findViewById(R.id.menuBar).getVisibility() == View.VISIBLE) {
                mainLayout.findViewById(R.id.menuBar).setVisibility(View.INVISIBLE);

            } else if (mainLayout.findViewById(R.id.infoBar).getVisibility() == View.VISIBLE) {
                mainLayout.findViewById(R.id.infoBar).setVisibility(View.INVISIBLE);

            } else {
                finish();
            }

        } else if (tag.equals("SINGLE_LEVEL_FRAGMENT")) {

            if (mainLayout.findViewById(R.id.menuBar).getVisibility() == View.VISIBLE) {
                mainLayout.findViewById(R.id.menuBar).setVisibility(View.INVISIBLE);

            } else if (mainLayout.findViewById(R.id.coinsBar).getVisibility() == View.VISIBLE) {
                mainLayout.findViewById(R.id.coinsBar).setVisibility(View.INVISIBLE);

            } else if (mainLayout.findViewById(R.id.closeBar).getVisibility() == View.VISIBLE) {
                mainLayout.findViewById(R.id.closeBar).setVisibility(View.INVISIBLE);
            } else {
                // On the single-level screen back never leaves: with all bars hidden it reveals
                // the close bar and pulses it, and a further press hides it again.
                mainLayout.findViewById(R.id.closeBar).setVisibility(View.VISIBLE);
                mainLayout.findViewById(R.id.closeBar).startAnimation(pulseAnimation);

            }
        }
    }

    private Animation pulseAnimation;
    private FrameLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.activity_main);

		context = this;


        // Main window
        mainLayout = findViewById(R.id.main);


        // load animations
        pulseAnimation =  AnimationUtils.loadAnimation(getBaseContext(), R.anim.pulse_in);

        SoundManager.init(context);

        // first launch
		MainFragment fragment = new MainFragment();

		// add first fragment
		r transaction = f().a();
        transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
        // The "MAIN_FRAGMENT" string here matches a tag that onBackPressed checks.
        transaction.a(R.id.main, fragment, "MAIN_FRAGMENT");
		transaction.a();
        transaction.c();

	}


    @Override
    protected void onPause() {
        // Sound is released while paused and set up again in onResume.
        SoundManager.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundManager.init(context);
    }

}
