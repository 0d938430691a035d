/*
 * Builds the game's main screen. It seeds and reads one user row (score and sound flag) and one
 * status row per level from two SQLite databases, then pairs each level's status with the
 * question, answer and image from the loaded JSON config to fill the levels grid. The remaining
 * code wires listeners: sound toggles that write the flag back to the user table, overlay panels
 * that pulse in and close on tap, menu entries matched by view id, and a levels button that
 * reveals the grid from the touch point. Tapping a level with status 1 or 2 bundles its data into
 * a LevelFragment and places it in the main container. The sound flag and the last touch point are
 * fields shared by these listeners.
 */
package com.blogspot.normebex.carschallenge;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.h;
import android.support.v4.a.r;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.blogspot.normebex.carschallenge.database.LevelsDatabase;
import com.blogspot.normebex.carschallenge.database.UserDatabase;

public class MainFragment extends h {

    private Context context;
    /**
     * Holds the inverse of the user table's sound column: true when the column is 0, false when it
     * is 1. Every SoundManager.playMenuSound call made from a listener passes it along.
     */
    private boolean soundOn;
    /**
     * Filled once in a: entry i combines JSON level i with row i of the levels table, and the
     * grid's click position is used directly as an index into it.
     */
    private ArrayList<LevelItem> levels;
    /**
     * touchX and touchY are the last touch point on the levels button, relative to that button.
     * The touch listener writes them before the click listener reads them as the reveal centre.
     */
    private int touchX;
    private int touchY;


    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        context = container.getContext();
        levels = new ArrayList<>();

        UserDatabase userDbHelper = UserDatabase.getInstance(context);
        LevelsDatabase levelsDbHelper = LevelsDatabase.getInstance(context);
        SQLiteDatabase userDbR = userDbHelper.getReadableDatabase();
        SQLiteDatabase userDbW = userDbHelper.getWritableDatabase();
        SQLiteDatabase levelsDbR = levelsDbHelper.getReadableDatabase();
        SQLiteDatabase levelsDbW = levelsDbHelper.getWritableDatabase();

        ImageView helpButton = rootView.findViewById(R.id.action_buttons_help);
        final ImageView soundButton = rootView.findViewById(R.id.action_buttons_sound);
        View levelsButton = rootView.findViewById(R.id.action_buttons_levels);
        View textButton = rootView.findViewById(R.id.action_buttons_text);
        final View levelsContainer = rootView.findViewById(R.id.levels_container);

        ImageView menuButton = rootView.findViewById(R.id.level_button_menu);
        TextView levelsLabel = rootView.findViewById(R.id.level_button_levels);
        LinearLayout scoreLayout = rootView.findViewById(R.id.level_button_score);
        TextView scoreText = rootView.findViewById(R.id.level_button_score_text);

        final View menuBar = rootView.findViewById(R.id.menuBar);
        final View menuAnimation = rootView.findViewById(R.id.menuAnimation);
        final LinearLayout menuItems = rootView.findViewById(R.id.menuItems);
        final ImageView soundImage = rootView.findViewById(R.id.m_sound_image);
        final View menuClose = rootView.findViewById(R.id.menu_close);

        GridView levelsGrid = rootView.findViewById(R.id.levels_gridView);
        final View progressBar = rootView.findViewById(R.id.progressBar);

        final View infoBar = rootView.findViewById(R.id.infoBar);
        final View infoClose = rootView.findViewById(R.id.info_close);
        final View infoBarTop = rootView.findViewById(R.id.infoBarTop);
        // The lookup is scoped to infoBarTop so that it gets that panel's own info_close view
        // rather than the one reached through rootView and stored in infoClose.
        final View infoBarTopClose = infoBarTop.findViewById(R.id.info_close);

        // One pulse animation is shared by the menu, the about panel and the help panel.
        final Animation pulseIn = AnimationUtils.loadAnimation(context, R.anim.pulse_in);


        // Both tables are read in full here. Their row counts decide whether default rows must be
        // inserted below.
        Cursor userCursor = userDbR.rawQuery("SELECT * FROM user", null);
        Cursor levelsCursor = levelsDbR.rawQuery("SELECT * FROM levels", null);

        try {
            try {
                // User DB
                if (userCursor.getCount() == 0) {
                    soundOn = true;

                    ContentValues userContentValues = new ContentValues();
                    userContentValues.put("score", 200);
                    userContentValues.put("sound", 0);
                    userContentValues.put("status", 0);

                    userDbW.insert("user", null, userContentValues);
                }
            } finally {
                // Runs whether or not the seeding step threw. The table is queried again so a
                // just-inserted row is visible, and only the first row is read.
                userCursor.close();
                userCursor = userDbR.rawQuery("SELECT * FROM user", null);
                userCursor.moveToFirst();
                int soundOpt = userCursor.getInt(userCursor.getColumnIndex("sound"));
                // Sound 0 turns sound on and starts menu sound 0. Sound 1 turns it off. Any other
                // value leaves soundOn and both icons as they were.
                if (soundOpt == 0) {
                    soundOn = true;
                    SoundManager.playMenuSound(0, true);
                    soundButton.setImageResource(R.drawable.ic_volume_up);
                    soundImage.setImageResource(R.drawable.ic_volume_up);
                } else if (soundOpt == 1) {
                    soundOn = false;
                    soundButton.setImageResource(R.drawable.ic_volume_off);
                    soundImage.setImageResource(R.drawable.ic_volume_off);
                }
                // The score column is read as a string and shown as is.
                scoreText.setText(userCursor.getString(userCursor.getColumnIndex("score")));
            }


            // Levels DB
            JSONObject levelData = new LevelConfigLoader(context).loadConfig();
            try {
                JSONArray array = levelData.getJSONArray("levels");
                try {
                    // On a fresh table, one row is inserted per config level. Only the first gets
                    // status 1, which makes it clickable in the grid; the rest get 0.
                    if (levelsCursor.getCount() == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ContentValues levelsContentValues = new ContentValues();
                            levelsContentValues.put("status", i == 0 ? 1 : 0);
                            levelsDbW.insert("levels", null, levelsContentValues);
                        }
                    } else if (levelsCursor.getCount() < array.length()) {
                        for (int i = levelsCursor.getCount(); i < array.length(); i++) {
                            ContentValues levelsContentValues = new ContentValues();
                            // The cursor is reopened on every pass so that moveToLast sees the row
                            // inserted on the previous pass.
                            levelsCursor.close();
                            levelsCursor = levelsDbR.rawQuery("SELECT * FROM levels", null);
                            levelsCursor.moveToLast();
                            // A new row gets status 1 only if the current last row has status 2.
                            // With 10 rows, the last at status 2, and 12 config levels, row 11
                            // gets 1 and row 12 gets 0, because row 11's status is not 2.
                            levelsContentValues.put("status",
                                    levelsCursor.getCount() == i && levelsCursor.getInt(levelsCursor.getColumnIndex("status")) == 2 ? 1 : 0);
                            levelsDbW.insert("levels", null, levelsContentValues);
                        }
                    }
                } finally {
                    // The list is rebuilt from a fresh cursor. Cursor row i is paired with JSON
                    // entry i purely by position, so row order must match config order.
                    levelsCursor.close();
                    levelsCursor = levelsDbR.rawQuery("SELECT * FROM levels", null);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject level = array.getJSONObject(i);
                        levelsCursor.moveToPosition(i);
                        levels.add(new LevelItem(
                                i,
                                level.optString("question"),
                                level.optString("answer"),
                                level.optString("image"),
                                levelsCursor.getInt(levelsCursor.getColumnIndex("status"))
                        ));
                    }
                }

            } catch (JSONException e) {
                // A JSON failure is only logged. levels keeps whatever entries were added before
                // it, and the grid is built from that list.
                Log.e("JSONException_1", e.getMessage());
            }
        } finally {
            // Both cursors are closed here on every path, including after a JSONException.
            userCursor.close();
            levelsCursor.close();
        }


        // Turning sound off pauses everything, then plays cue 1 with true so the off cue still
        // sounds. Turning it on stores 0 first and then plays cue 2. Each UPDATE has no WHERE
        // clause and so changes every row of the user table.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    SoundManager.pauseAll();
                    SoundManager.playMenuSound(1, true);
                    soundButton.setImageResource(R.drawable.ic_volume_off);
                    soundImage.setImageResource(R.drawable.ic_volume_off);
                    soundOn = false;
                    userDbW.execSQL("UPDATE user SET sound = 1");
                } else {
                    soundButton.setImageResource(R.drawable.ic_volume_up);
                    soundImage.setImageResource(R.drawable.ic_volume_up);
                    soundOn = true;
                    userDbW.execSQL("UPDATE user SET sound = 0");
                    SoundManager.playMenuSound(2, soundOn);
                }
            }
        });


        // Clears the backgrounds of the score and label views and sets the levels label text.
        scoreLayout.setBackground(null);
        levelsLabel.setBackground(null);
        levelsLabel.setText(R.string.word_levels);


        // Shows the menu overlay with cue 4 and starts the pulse animation on its inner view.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                menuBar.setVisibility(View.VISIBLE);
                menuAnimation.startAnimation(pulseIn);
            }
        });
        menuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                menuBar.setVisibility(View.INVISIBLE);
            }
        });
        // A tap on the overlay itself hides it silently; only the close view plays cue 4.
        menuBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuBar.setVisibility(View.INVISIBLE);
            }
        });

        infoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                infoBar.setVisibility(View.INVISIBLE);
            }
        });
        // Same rule as the menu overlay: a tap on the panel closes it without sound.
        infoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoBar.setVisibility(View.INVISIBLE);
            }
        });


        // Levels grid view
        levelsGrid.setAdapter(new LevelsAdapter(context, levels));


        // Levels with status 0 ignore taps; status 1 or 2 open. The _id argument is the one-based
        // position as a string, so position 0 sends "1".
        levelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LevelItem item = levels.get(position);
                int status = item.getState();

                if (status == 1 || status == 2) {
                    SoundManager.playMenuSound(3, soundOn);
                    // The progress bar is shown before the level is placed, and nothing on this
                    // screen hides it again.
                    progressBar.setVisibility(View.VISIBLE);

                    Bundle args = new Bundle();
                    args.putString("_id", String.valueOf(position + 1));
                    args.putString("question", item.getTitle());
                    args.putString("answer", item.getName());
                    args.putString("image", item.getImageFile());

                    LevelFragment levelFragment = new LevelFragment();
                    levelFragment.b(args);

                    // The transaction is given the platform fade_in and fade_out animations, then
                    // places levelFragment in R.id.main under the tag SINGLE_LEVEL_FRAGMENT.
                    r ft = f().f().a();
                    ft.a(android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.a(R.id.main, levelFragment, "SINGLE_LEVEL_FRAGMENT");
                    ft.a();
                    ft.c();
                }
            }
        });
        // Twenty times the default scroll friction makes flings on the grid stop much sooner.
        levelsGrid.setFriction(ViewConfiguration.getScrollFriction() * 20);


        // for MENU items
        for (int i = 0; i < menuItems.getChildCount(); i++) {
            View item = menuItems.getChildAt(i);
            switch (item.getId()) {
                // Same toggle as the sound button above, so both icons and the stored flag stay in
                // step whichever control is used.
                case R.id.m_sound:
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (soundOn) {
                                SoundManager.pauseAll();
                                SoundManager.playMenuSound(1, true);
                                soundButton.setImageResource(R.drawable.ic_volume_off);
                                soundImage.setImageResource(R.drawable.ic_volume_off);
                                soundOn = false;
                                userDbW.execSQL("UPDATE user SET sound = 1");
                            } else {
                                soundButton.setImageResource(R.drawable.ic_volume_up);
                                soundImage.setImageResource(R.drawable.ic_volume_up);
                                soundOn = true;
                                userDbW.execSQL("UPDATE user SET sound = 0");
                                SoundManager.playMenuSound(2, soundOn);
                            }
                        }
                    });
                    break;
                // This entry is hidden together with its separator view, remove_2.
                case R.id.m_how:
                    item.setVisibility(View.GONE);
                    View underLine2 = rootView.findViewById(R.id.remove_2);
                    underLine2.setVisibility(View.GONE);
                    break;
                // Sends the app URL as plain text with a subject line. Any exception from starting
                // the activity is logged and ignored.
                case R.id.m_share:
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, g().getString(R.string.word_try_app));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, g().getString(R.string.app_url));
                                context.startActivity(shareIntent);
                            } catch (Exception e) {
                                Log.e("Exception_2", e.getMessage());
                            }
                        }
                    });
                    break;
                // Opens the app URL with ACTION_VIEW; a failure is only logged.
                case R.id.m_rate:
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            try {
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(g().getString(R.string.app_url)));
                                context.startActivity(rateIntent);
                            } catch (Exception e) {
                                Log.e("Exception_1", e.getMessage());
                            }
                        }
                    });
                    break;
                // Closes the menu before showing the about panel, so only one overlay is visible
                // at a time.
                case R.id.m_about:
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            menuBar.setVisibility(View.INVISIBLE);
                            infoBar.setVisibility(View.VISIBLE);
                            infoBar.startAnimation(pulseIn);
                        }
                    });
                    break;
                // A mailto SENDTO intent is used so that only email apps can receive it. Only
                // ActivityNotFoundException is caught here.
                case R.id.m_contact:
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            try {
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, g().getString(R.string.word_support_contact));
                                context.startActivity(emailIntent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("NotFoundException_1", e.getMessage());
                            }
                        }
                    });
                    break;
            }
        }


        // Opens the help panel with cue 3; the close view and a tap on the panel hide it again.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(3, soundOn);
                infoBarTop.setVisibility(View.VISIBLE);
                infoBarTop.startAnimation(pulseIn);
            }
        });
        infoBarTopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                infoBarTop.setVisibility(View.INVISIBLE);
            }
        });
        infoBarTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoBarTop.setVisibility(View.INVISIBLE);
            }
        });


        // Returns false so the touch is not consumed and the click listener below still fires with
        // fresh coordinates.
        levelsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        });

        levelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.pauseAll();
                SoundManager.playMenuSound(3, soundOn);

                // From Lollipop on, the container is revealed in a circle from the touch point.
                // The end radius is the button's diagonal: a 300 by 400 pixel button gives a
                // radius of 500.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(levelsContainer, touchX, touchY, 0, (int) Math.hypot(levelsButton.getWidth(), levelsButton.getHeight()));
                    anim.setDuration(400);
                    levelsContainer.setVisibility(View.VISIBLE);
                    anim.start();
                } else {
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                    fadeInAnimation.setDuration(400);
                    levelsContainer.setVisibility(View.VISIBLE);
                    levelsContainer.startAnimation(fadeInAnimation);
                }
            }
        });


        // fade_in played forward and backward with no end makes the text button blink for as long
        // as the view lives.
        Animation blinkAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        textButton.startAnimation(blinkAnimation);


        return rootView;
    }

}
