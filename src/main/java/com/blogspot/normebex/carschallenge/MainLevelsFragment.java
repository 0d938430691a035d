/*
 * Builds the level-selection screen. It reads the sound flag and score from the first user row,
 * then pairs each entry of the config's "levels" array with the levels-table row at the same
 * position to fill a grid. Tapping a level in state 1 or 2 sends its question, answer and image to
 * a new LevelFragment through a fragment transaction on R.id.main. A menu overlay toggles sound,
 * shares or opens the app URL, starts an email, or shows an info panel. All listeners share the
 * soundOn field, and the sound toggle writes every change back to the user table.
 */
package com.blogspot.normebex.carschallenge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.r;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class MainLevelsFragment extends android.support.v4.a.h {

    private Context context;
    /**
     * Filled once below and handed by reference to the adapter, so a grid position is also an
     * index into this list for the click handler.
     */
    private ArrayList<LevelItem> levels;

    /**
     * Holds the stored sound flag inverted: 0 in the table means on. Every sound call in this
     * class reads it.
     */
    private boolean soundOn;

    /**
     * Each call builds a fresh levels list and attaches every listener to the newly inflated view.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_levels, container, false);

        // Needs a non-null container, since the context is taken from it.
        context = container.getContext();
        levels = new ArrayList<>();

        final UserDatabase userDatabase = UserDatabase.getInstance(context);
        final LevelsDatabase levelsDatabase = LevelsDatabase.getInstance(context);

        final SQLiteDatabase userReadDB = userDatabase.getReadableDatabase();
        // This writable handle is captured by the sound toggle listener and used on every toggle.
        final SQLiteDatabase userWriteDB = userDatabase.getWritableDatabase();

        final SQLiteDatabase levelsReadDB = levelsDatabase.getReadableDatabase();

        ImageView menuButton = view.findViewById(R.id.level_button_menu);
        TextView levelsButton = view.findViewById(R.id.level_button_levels);
        LinearLayout scoreButton = view.findViewById(R.id.level_button_score);
        final TextView scoreTextButton = view.findViewById(R.id.level_button_score_text);

        final View menuBar = view.findViewById(R.id.menuBar);
        final View menuAnimation = view.findViewById(R.id.menuAnimation);
        LinearLayout menuItems = view.findViewById(R.id.menuItems);
        final ImageView soundImage = view.findViewById(R.id.m_sound_image);
        View menuClose = view.findViewById(R.id.menu_close);

        GridView levelsGrid = view.findViewById(R.id.levels_gridView);

        final View progressBar = view.findViewById(R.id.progressBar);

        final View infoBar = view.findViewById(R.id.infoBar);
        View infoClose = view.findViewById(R.id.info_close);

        // One loaded animation object is shared by the menu overlay and the info panel.
        final Animation pulseIn = AnimationUtils.loadAnimation(context, R.anim.pulse_in);

        Cursor userCursor = userReadDB.rawQuery("SELECT * FROM user", null);
        // Level rows are matched to config entries by position, not by id. Their order must
        // therefore follow the order of the config array.
        final Cursor levelsCursor = levelsReadDB.rawQuery("SELECT * FROM levels", null);

        try {
            userCursor.close();
            userCursor = userReadDB.rawQuery("SELECT * FROM user", null);
            // Only the first user row is read.
            userCursor.moveToFirst();
            int index = userCursor.getColumnIndex("sound");
            int soundValue = userCursor.getInt(index);
            // Any value other than 0 or 1 leaves soundOn at its default false and the icon
            // unchanged.
            if (soundValue == 0) {
                soundOn = true;
                soundImage.setImageResource(R.drawable.ic_volume_up);
            } else if (soundValue == 1) {
                soundOn = false;
                soundImage.setImageResource(R.drawable.ic_volume_off);
            }
            index = userCursor.getColumnIndex("score");
            scoreTextButton.setText(userCursor.getString(index));

            LevelConfigLoader levelConfigLoader = new LevelConfigLoader(context);
            JSONObject json = levelConfigLoader.loadConfig();

            try {
                // getJSONArray throws if "levels" is missing. The catch then leaves the list with
                // whatever entries were added before the failure, possibly none.
                JSONArray levelsArray = json.getJSONArray("levels");

                for (int i = 0; i < levelsArray.length(); ++i) {
                    JSONObject levelsObject = levelsArray.getJSONObject(i);

                    // The levels table needs at least as many rows as the config array. For entry
                    // 3, row 3 supplies the status.
                    levelsCursor.moveToPosition(i);
                    index = levelsCursor.getColumnIndex("status");
                    int state = levelsCursor.getInt(index);
                    // optString gives an empty string for a missing field, so an incomplete entry
                    // still yields an item. Its index is the loop counter i.
                    levels.add(new LevelItem(
                            i,
                            levelsObject.optString("question"),
                            levelsObject.optString("answer"),
                            levelsObject.optString("image"),
                            state));
                }
            } catch (JSONException je) {
                Log.e("JSONException_1", je.getMessage());
            }
        } finally {
            // Both cursors are closed even when reading throws. JSON errors are caught inside, so
            // only other exceptions pass this point.
            userCursor.close();
            levelsCursor.close();
        }

        scoreButton.setBackground(null);
        levelsButton.setBackground(null);

        levelsButton.setText(R.string.word_levels);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playMenuSound(4, soundOn);  // menu item

                // Shows the overlay and pulses its inner panel. The close paths below only hide
                // the overlay.
                menuBar.setVisibility(View.VISIBLE);
                menuAnimation.startAnimation(pulseIn);
            }
        });

        menuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);  // menu item

                menuBar.setVisibility(View.INVISIBLE);
            }
        });

        // Tapping the overlay itself hides it silently, while the close button also plays the menu
        // sound. The info panel below works the same way.
        menuBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuBar.setVisibility(View.INVISIBLE);
            }
        });

        infoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);  // menu item

                infoBar.setVisibility(View.INVISIBLE);
            }
        });

        infoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoBar.setVisibility(View.INVISIBLE);
            }
        });

        levelsGrid.setAdapter(new LevelsAdapter(context, levels));

        levelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter displays.
                LevelItem level = levels.get(position);
                int status = level.getState();

                // Only states 1 and 2 open a level. A tap on any other state does nothing and
                // makes no sound.
                if (status == 1 || status == 2) {
                    SoundManager.playMenuSound(3, soundOn);  // select item

                    // The progress bar is made visible here and is not hidden anywhere in this
                    // class.
                    progressBar.setVisibility(View.VISIBLE);

                    Bundle args = new Bundle();
                    // The id is one-based and sent as a string: position 0 sends "1", position 4
                    // sends "5".
                    args.putString("_id", String.valueOf(position + 1));
                    args.putString("question", level.getTitle());
                    args.putString("answer", level.getName());
                    args.putString("image", level.getImageFile());

                    LevelFragment levelFragment = new LevelFragment();
                    levelFragment.b(args);

                    r transaction = f().f().a();
                    transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                    transaction.a(R.id.main, levelFragment, "SINGLE_LEVEL_FRAGMENT");
                    transaction.a();
                    transaction.c();
                }
            }
        });

        // Twenty times the default scroll friction makes a fling on the grid stop much sooner.
        levelsGrid.setFriction(ViewConfiguration.getScrollFriction() * 20);

        // item actions
        for (int i = 0; i < menuItems.getChildCount(); ++i) {
            View itemMenu = menuItems.getChildAt(i);
            switch (itemMenu.getId()) {
                case R.id.m_sound:
                    itemMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (soundOn) {
                                SoundManager.pauseAll();
                                // true is passed so the off cue is still heard, even though sound
                                // is being switched off.
                                SoundManager.playMenuSound(1, true);  // sound off
                                soundImage.setImageResource(R.drawable.ic_volume_off);
                                soundOn = false;
                                // The UPDATE has no WHERE clause, so it sets every user row, while
                                // the read above uses only the first.
                                userWriteDB.execSQL("UPDATE user SET sound = 1");
                            } else {
                                soundImage.setImageResource(R.drawable.ic_volume_up);
                                // soundOn is set before the cue so that the on sound actually
                                // plays.
                                soundOn = true;
                                userWriteDB.execSQL("UPDATE user SET sound = 0");
                                SoundManager.playMenuSound(2, soundOn);  // sound on
                            }
                        }
                    });
                    break;
                case R.id.m_share:
                    itemMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SoundManager.playMenuSound(3, soundOn);  // select item

                            try {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The subject and the body both come from string resources, and
                                // the body is the app URL.
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, g().getString(R.string.word_try_app));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, g().getString(R.string.app_url));
                                // Any failure here, such as no app that handles the send, is only
                                // logged.
                                context.startActivity(sendIntent);
                            } catch (Exception e) {
                                Log.e("Exception_2", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_rate:
                    itemMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);  // select item

                            try {
                                // Opens the same app URL used as the share body, in whatever app
                                // handles it.
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(g().getString(R.string.app_url)));
                                context.startActivity(rateIntent);
                            } catch (Exception e) {
                                Log.e("Exception_1", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_contact:
                    itemMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SoundManager.playMenuSound(3, soundOn);  // select item

                            try {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                // ACTION_SENDTO with mailto: data limits the handlers to email
                                // apps. Unlike the share and rate items, only
                                // ActivityNotFoundException is caught.
                                intent.setData(Uri.parse("mailto:"));
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                                intent.putExtra(Intent.EXTRA_SUBJECT, g().getString(R.string.word_support_contact));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("NotFoundException_1", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_about:
                    itemMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SoundManager.playMenuSound(3, soundOn);  // select item

                            // The menu is hidden before the info panel is shown, so only one
                            // overlay is visible at a time.
                            menuBar.setVisibility(View.INVISIBLE);
                            infoBar.setVisibility(View.VISIBLE);
                            infoBar.startAnimation(pulseIn);
                        }
                    });
                    break;
                case R.id.m_how:
                    // The how-to item and the divider view remove_2 are hidden instead of being
                    // given a listener.
                    itemMenu.setVisibility(View.GONE);
                    View line = view.findViewById(R.id.remove_2);
                    line.setVisibility(View.GONE);
                    break;
            }
        }

        return view;
    }
}
