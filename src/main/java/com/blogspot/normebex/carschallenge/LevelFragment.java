/*
 * Runs one level of a word-guessing game: it takes the level's id, question, Base64-encoded answer
 * and image name, shows the image under a grid of 25 cover tiles, and builds one answer slot per
 * answer letter plus a shuffled grid of picking letters. Tapping a letter fills the first empty
 * slot, and when every slot is full the typed word is compared with the answer without spaces. A
 * match marks the level solved, adds four coins the first time, and unlocks the next level in the
 * levels database. The score and sound setting are read from the first row of the user table
 * through readDb and written back with writeDb, and the score text view serves as the balance that
 * the coin purchases read. Rewarded-ad callbacks, coin purchases and the success bar share these
 * views, and the navigation handlers register either the next LevelFragment or the level list for
 * the main container.
 */
package com.blogspot.normebex.carschallenge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.r;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blogspot.normebex.carschallenge.database.LevelsDatabase;
import com.blogspot.normebex.carschallenge.database.UserDatabase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fragment to display single level details
public class LevelFragment extends android.support.v4.a.h {
    /**
     * Cover tiles still showing over the image: it starts at 25, each tap lowers it by one, and
     * taps are ignored once it reaches 15, so at most 10 tiles can be removed.
     */
    private int remainingGridItems;
    /**
     * Both handles come from UserDatabase and are assigned inside the view-building method below;
     * the reward listener and the purchase handlers use them when they run.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;
    /**
     * Rebuilt from scratch, slot by slot, each time the number of filled slots reaches the slot
     * count.
     */
    private String typedAnswer = "";
    /**
     * Goes up when a picked letter lands in a slot and down when a filled slot is tapped; the
     * answer is checked when it equals the number of slots.
     */
    private int filledSlots = 0;
    /**
     * Set when a full answer is wrong; the next slot that is emptied clears it and swaps the wrong
     * bar back for the action bar.
     */
    private boolean wrongAnswer = false;
    private Context context;
    /**
     * Text copy of the score column; it is refreshed from the database just before the four-coin
     * credit is added.
     */
    private String currentScore = "";
    /**
     * Sound column 0 sets this to true and 1 sets it to false; any other value leaves it false. It
     * is passed to every SoundManager call.
     */
    private boolean soundOn;
    private com.google.android.gms.ads.reward.b mRewardedVideoAd;

    /**
     * Builds the level screen in one pass: it reads the level values, wires the tutorial, ads,
     * menus and coin bars, loads the score and sound setting, fills the image, cover grid, answer
     * slots and letter grid, then attaches the letter, slot, menu and purchase listeners that
     * update the slots, databases and bars.
     */
    @Override
    public View a(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // find context
        context = f();

        // inflate the fragment_single_level layout
        final View view = inflater.inflate(R.layout.fragment_single_level, container, false);

        // get arguments of the current level [id, question, answer, image]
        final String id = d().getString("_id");
        // The four values are read under the keys "_id", "question", "answer" and "image", the
        // same keys the next-level handlers put into the new fragment's bundle.
        final String question = d().getString("question");
        String base64Answer = d().getString("answer");
        // The answer is stored Base64-encoded and turned into text with the platform default
        // charset.
        byte[] decodedBytes = Base64.decode(base64Answer, Base64.DEFAULT);
        final String answer = new String(decodedBytes);
        // Slots hold no spaces, so typed words are compared against this form: an answer of "AB
        // CD" becomes "ABCD".
        final String answerWithoutSpace = answer.replace(" ", "");
        String image = d().getString("image");

        // find views for wrong bar and action bar
        final View actionBar = view.findViewById(R.id.actionBar);
        // The wrong bar takes the action bar's place after a wrong full answer, and the two are
        // swapped back when a slot is cleared.
        final View wrongBar = view.findViewById(R.id.wrongBar);

        // find views for menu
        ImageView menuActionBtn = view.findViewById(R.id.level_button_menu);
        final View menuBar = view.findViewById(R.id.menuBar);
        final LinearLayout menuItemsLayout = view.findViewById(R.id.menuItems);
        final ImageView menuSoundImage = view.findViewById(R.id.m_sound_image);
        View closeMenuBar = view.findViewById(R.id.menu_close);
        View scoreBtn = view.findViewById(R.id.level_button_score);
        // Its text is the balance shown to the player and is parsed as the current score by each
        // coin purchase.
        final TextView scoreTxt = view.findViewById(R.id.level_button_score_text);
        final View coinsBar = view.findViewById(R.id.coinsBar);
        LinearLayout coinsItemsLayout = view.findViewById(R.id.coinsItems);
        // Flashed through fadeInOut when a purchase costs more than the displayed balance.
        final View noEnoughBar = view.findViewById(R.id.noEnoughBar);
        View closeCoinsBar = view.findViewById(R.id.coins_close);

        // find views for close bar
        final View closeBar = view.findViewById(R.id.closeBar);
        TextView levelBtn = view.findViewById(R.id.level_button_levels);

        // find views for question and answer
        TextView questionTxt = view.findViewById(R.id.activity_levels_single_question);
        final ImageView imageView = view.findViewById(R.id.activity_levels_single_image);
        // The image grid holds the cover tiles over the picture, the answer layout holds one slot
        // per non-space letter, and the letters grid holds the letters to pick from.
        GridView imagesGrid = view.findViewById(R.id.activity_levels_single_image_grid);
        ViewGroup answerLayout = view.findViewById(R.id.activity_levels_single_letters_solution);
        GridView lettersGrid = view.findViewById(R.id.activity_levels_single_letters_selection);

        // find views for success bar
        final View successBar = view.findViewById(R.id.successBar);
        TextView successQuestionTxt = view.findViewById(R.id.success_question);
        TextView successAnswerTxt = view.findViewById(R.id.success_answer);
        final ImageView successImageView = view.findViewById(R.id.success_image);
        // Hidden whenever no coins are granted on success, which is when the level was already
        // solved.
        View scoreBar = view.findViewById(R.id.scoreBar);
        // Its click listener is set only after a correct answer or a full solve, either to open
        // the next level or to return to the level list.
        final TextView successNextText = view.findViewById(R.id.success_next);

        // load animations
        final Animation pulseIn = AnimationUtils.loadAnimation(context, R.anim.pulse_in);
        // Played on a cover tile as it is hidden.
        final Animation scaleOut = AnimationUtils.loadAnimation(context, R.anim.scale_out);

        // find views for tutorial and ad
        final View tutorialParent = view.findViewById(R.id.tutorial_wrapper);
        // The banner stays hidden until the ad listener's a() callback makes it visible.
        final AdView adView = view.findViewById(R.id.adView);
        // The menu reward button's tag becomes "1" when the reward is started from the menu, which
        // tells the reward callback which set of views to update.
        final LinearLayout rewardSuccessBtn = view.findViewById(R.id.reward_button_success);
        final TextView rewardSuccessTxt = view.findViewById(R.id.success_added);
        final LinearLayout rewardMenuBtn = view.findViewById(R.id.reward_button_menu);
        final TextView rewardMenuTxt = view.findViewById(R.id.menu_added);

        // show tutorial if level =1
        if (Integer.parseInt(id) == 1)
            tutorialParent.setVisibility(View.VISIBLE);

        // hide tutorial when clicked
        tutorialParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound 4 is the click used by the open and close handlers throughout this method.
                SoundManager.playMenuSound(4, soundOn);
                v.setVisibility(View.GONE);
            }
        });

        // create ad request
        c_2 adRequest = new c_2.a()
                .c("android_studio:ad_template").a();

        // load the ad
        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                // The banner view is shown only once this callback runs, so a banner that never
                // arrives leaves no empty space.
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.a(adRequest);

        // ads initialization
        com.google.android.gms.ads.h.a(context, g().getString(R.string.ad_app_id));

        // rewarded ad initialization
        mRewardedVideoAd = com.google.android.gms.ads.h.a(context);
        // The reward listener credits coins and updates the reward views; its other callbacks
        // either do nothing or reload an ad or light up the reward buttons.
        mRewardedVideoAd.a(new com.google.android.gms.ads.reward.c() {
            @Override
            public void a(com.google.android.gms.ads.reward.a rewardItem) {
                // Reads the score from the first user row and adds rewardItem.b(): a score of 30
                // and a b() of 10 give 40.
                Cursor rewardCursor = readDb.rawQuery("SELECT * FROM user", null);
                String addedScore;
                try {
                    rewardCursor.moveToFirst();
                    int score = Integer.parseInt(rewardCursor.getString(rewardCursor.getColumnIndex("score")));
                    addedScore = String.valueOf(score + rewardItem.b());
                } finally {
                    rewardCursor.close();
                }

                // The statement has no WHERE clause, so every row of the user table takes the new
                // score.
                writeDb.execSQL("UPDATE user SET score = " + addedScore);

                // Only the menu button click sets the tag to "1"; resetting it to "0" means a
                // later reward started from the success bar goes to the else branch.
                if (rewardMenuBtn.getTag().toString().equals("1")) {
                    rewardMenuBtn.setTag("0");
                    rewardMenuBtn.setVisibility(View.GONE);
                    scoreTxt.setText(addedScore);

                    View rewardMenuParent = (View) rewardMenuTxt.getParent();
                    // The border background on the parent marks the balance as just increased.
                    rewardMenuParent.setBackground(g().getDrawable(R.drawable.bg_word_blue_bordered));
                    rewardMenuTxt.setText(addedScore);
                } else {
                    // Rewards started from the success bar add b() to the number shown in the
                    // success text, which must therefore hold a whole number.
                    rewardSuccessBtn.setVisibility(View.GONE);

                    View rewardSuccessParent = (View) rewardSuccessTxt.getParent();
                    rewardSuccessParent.setBackground(g().getDrawable(R.drawable.bg_word_blue_bordered));
                    rewardSuccessTxt.setText(String.valueOf(Integer.parseInt(rewardSuccessTxt.getText().toString()) + rewardItem.b()));
                }
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                // The d() callback requests a fresh rewarded ad through loadRewardedAd.
                loadRewardedAd();
            }

            @Override
            public void e() {
            }

            @Override
            public void f() {
            }

            @Override
            public void a(int amount) {
            }

            @Override
            public void a() {
                // The a() callback switches both reward buttons to the light blue background.
                rewardMenuBtn.setBackground(g().getDrawable(R.drawable.button_light_blue));
                rewardSuccessBtn.setBackground(g().getDrawable(R.drawable.button_light_blue));
            }
        });

        // Covers the case where mRewardedVideoAd.a() already reports true when the screen is
        // built, so the buttons are lit without waiting for the callback.
        if (mRewardedVideoAd.a()) {
            rewardMenuBtn.setBackground(g().getDrawable(R.drawable.button_light_blue));
            rewardSuccessBtn.setBackground(g().getDrawable(R.drawable.button_light_blue));
        }

        // load the reward
        loadRewardedAd();

        // Starts as "0" so that any reward arriving before a menu click is credited through the
        // success-bar branch.
        rewardMenuBtn.setTag("0");
        rewardMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection and mRewardedVideoAd.a() true, both reward buttons turn grey,
                // the tag marks the menu as the source, and b() is called; otherwise an ad load is
                // requested and a toast asks the player to wait or to check the connection.
                if (hasInternetConnection()) {
                    if (mRewardedVideoAd.a()) {
                        v.setTag("1");
                        v.setBackground(g().getDrawable(R.drawable.button_grey));
                        rewardSuccessBtn.setBackground(g().getDrawable(R.drawable.button_grey));
                        mRewardedVideoAd.b();
                    } else {
                        loadRewardedAd();
                        Toast.makeText(context, g().getString(R.string.word_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadRewardedAd();
                    Toast.makeText(context, g().getString(R.string.word_check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the menu button, but the tag is left unchanged, so the reward callback
        // credits the success text instead of the menu views.
        rewardSuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInternetConnection()) {
                    if (mRewardedVideoAd.a()) {
                        v.setBackground(g().getDrawable(R.drawable.button_grey));
                        rewardMenuBtn.setBackground(g().getDrawable(R.drawable.button_grey));
                        mRewardedVideoAd.b();
                    } else {
                        loadRewardedAd();
                        Toast.makeText(context, g().getString(R.string.word_wait), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadRewardedAd();
                    Toast.makeText(context, g().getString(R.string.word_check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // set the number of level
        levelBtn.setText(g().getString(R.string.word_level, Integer.parseInt(id)));

        // show close bar when clicked
        levelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level button opens the confirmation bar for leaving the level.
                SoundManager.playMenuSound(4, soundOn);
                closeBar.setVisibility(View.VISIBLE);
                closeBar.startAnimation(pulseIn);
            }
        });

        // close previous Main Levels Fragment and show a new one
        view.findViewById(R.id.yes_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound 3 goes with actions that switch screens or start an outside activity.
                SoundManager.playMenuSound(3, soundOn);
                showMainLevels();
            }
        });

        // hide close bar when clicked
        view.findViewById(R.id.no_keep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                closeBar.setVisibility(View.INVISIBLE);
            }
        });

        // A tap on the bar's backdrop closes it without a sound, unlike the "no" button.
        closeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBar.setVisibility(View.INVISIBLE);
            }
        });

        // show menu when clicked
        menuActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                menuBar.setVisibility(View.VISIBLE);
                menuBar.startAnimation(pulseIn);
            }
        });

        // hide menu when clicked
        closeMenuBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                menuBar.setVisibility(View.INVISIBLE);
            }
        });

        // As with the close bar, a tap on the menu backdrop hides the menu.
        menuBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuBar.setVisibility(View.INVISIBLE);
            }
        });

        // show coins menu when clicked
        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                coinsBar.setVisibility(View.VISIBLE);
                coinsBar.startAnimation(pulseIn);
            }
        });

        // hide coins menu when clicked
        closeCoinsBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playMenuSound(4, soundOn);
                coinsBar.setVisibility(View.INVISIBLE);
            }
        });

        // A tap on the coins bar backdrop closes it.
        coinsBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsBar.setVisibility(View.INVISIBLE);
            }
        });

        // retrieve database
        UserDatabase userDatabase = UserDatabase.getInstance(context);
        // Opened here, after the reward listener was registered, so every listener that touches
        // the user table finds these handles set.
        readDb = userDatabase.getReadableDatabase();
        writeDb = userDatabase.getWritableDatabase();

        // get static levels file
        JSONObject levelConfig = new LevelConfigLoader(context).loadConfig();

        // The first user row supplies the sound setting and the score shown at the top and in the
        // menu.
        Cursor cursor = readDb.rawQuery("SELECT * FROM user", null);
        try {
            cursor.moveToFirst();

            // Sound values follow the writes in the sound menu item: 0 means on, 1 means off.
            int sound = cursor.getInt(cursor.getColumnIndex("sound"));
            if (sound == 0) {
                soundOn = true;
                menuSoundImage.setImageResource(R.drawable.ic_volume_up);
            } else if (sound == 1) {
                soundOn = false;
                menuSoundImage.setImageResource(R.drawable.ic_volume_off);
            }

            // The same string fills the top score text and the menu reward text, so both start in
            // step.
            currentScore = cursor.getString(cursor.getColumnIndex("score"));
            // set the user's score
            scoreTxt.setText(currentScore);
            rewardMenuTxt.setText(currentScore);

            questionTxt.setText(question);
        } finally {
            cursor.close();
        }

        // The success bar is filled now and stays hidden until the level is solved.
        successQuestionTxt.setText(question);
        successAnswerTxt.setText(answer);

        InputStream stream = null;
        // parse the image into an input stream
        try {
            // The image is read from the assets folder as the level's image name plus ".png"; an
            // IOException is logged and leaves both image views empty.
            stream = f().getAssets().open(image + ".png");
            // load the image to the image view
            if (stream != null) {
                // One drawable is shared by the puzzle image and the success bar image.
                Drawable d = Drawable.createFromStream(stream, null);

                imageView.setImageDrawable(d);
                successImageView.setImageDrawable(d);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<Integer> imagesList = new ArrayList<>();

        // Tiles alternate two greys by index: the even indices 0 to 24 give 13 darker tiles and
        // the odd ones give 12 lighter tiles.
        remainingGridItems = 25;
        for (int i = 0; i < remainingGridItems; i++) {
            if (i % 2 == 0)
                imagesList.add(R.drawable.bg_gray);
            else
                imagesList.add(R.drawable.bg_gray_light);
        }

        imagesGrid.setAdapter(new ImageGridAdapter(context, imagesList));
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once 10 tiles are gone, further taps do nothing.
                if (remainingGridItems <= 15)
                    return;

                SoundManager.playMenuSound(8, soundOn);
                view.startAnimation(scaleOut);
                // The tile is made invisible rather than removed, so the other tiles keep their
                // places in the grid.
                view.setVisibility(View.INVISIBLE);
                remainingGridItems--;
            }
        });

        // generate letters for grid
        final ArrayList<String> letters = new ArrayList<>();

        // set gap (marginRight) between words according to device density
        LayoutInflater layoutInflater = (LayoutInflater) f().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates one answer slot per non-space letter. A space has no slot of its own: it gives
        // the slot inflated just before it, the last of its word, a right margin, which opens the
        // gap between words.
        for (int i = 0; i < answer.length(); i++) {
            String answerLetter = "" + answer.charAt(i);
            if (answerLetter.equals(" ")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The gap is 10 dp turned into pixels: at a density of 2.0 the last slot of a word
                // gets a right margin of 20 px.
                params.setMargins(0, 0, (int) (10 * g().getDisplayMetrics().density), 0);
                answerLayout.getChildAt(answerLayout.getChildCount() - 1).setLayoutParams(params);
            } else
                layoutInflater.inflate(R.layout.fragment_single_level_letter_solution, answerLayout);
        }

        // The alphabet comes from a string resource and is shuffled in place before filler letters
        // are taken from its front.
        String alphabet = g().getString(R.string.word_alphabet);
        char[] alphabetLetters = alphabet.toCharArray();
        shuffle(alphabetLetters);
        // The grid holds 14 letters in all: a 4-letter answer leaves room for 10 filler letters.
        int splitToIndex = 14 - answerWithoutSpace.length();
        // Fillers are taken from the shuffled alphabet without checking it against the answer, so
        // a filler can repeat an answer letter.
        char[] fillerLetters = Arrays.copyOfRange(alphabetLetters, 0, splitToIndex);
        String randomLettersString = "";
        for (char fillerLetter : fillerLetters) {
            randomLettersString += fillerLetter;
        }
        // Answer letters and fillers are shuffled together so the answer letters are mixed in
        // among the others.
        char[] shuffledLetters = (answerWithoutSpace + randomLettersString).toCharArray();
        shuffle(shuffledLetters);
        String gridLetters = "";
        for (char shuffledLetter : shuffledLetters) {
            gridLetters += shuffledLetter;
        }
        // Each character becomes its own one-letter string for the adapter.
        for (int i = 0; i < gridLetters.length(); i++) {
            String letter = "" + gridLetters.charAt(i);
            letters.add(letter);
        }

        // set up the first grid items
        lettersGrid.setAdapter(new LetterAdapter(context, letters));

        // Equals the number of non-space answer letters; it is the full-answer threshold and the
        // bound for the slot loops.
        final int childCount = answerLayout.getChildCount();
        final LevelsDatabase levelsDatabase = LevelsDatabase.getInstance(context);
        // The levels database holds each level's status, read on success to decide credits and
        // unlock the next level.
        final SQLiteDatabase levelsReadDb = levelsDatabase.getReadableDatabase(), levelsWriteDb = levelsDatabase.getWritableDatabase();
        // set up click events
        lettersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long rowId) {
                // Grid cells and answer slots use the same inner text view id, so one lookup works
                // for both.
                final TextView selectionLetterTxt = view.findViewById(R.id.activity_levels_single_letters_selection_letter);
                // fill out available answer object
                for (int i = 0; i < childCount; i++) {
                    // Slots are scanned from left to right and the first empty one takes the
                    // letter.
                    TextView answerChild = answerLayout.getChildAt(i).findViewById(R.id.activity_levels_single_letters_selection_letter);
                    View answerChildBorder = answerLayout.getChildAt(i).findViewById(R.id.view_border);
                    if (answerChild.getText().equals("")) {
                        // The letter sound index follows the slot position, capped at 7: slot 2
                        // plays 2 and slot 9 plays 7.
                        if (i < 7)
                            SoundManager.playLetterSound(i, soundOn);
                        else
                            SoundManager.playLetterSound(7, soundOn);

                        // The grid cell is hidden rather than removed so that grid positions stay
                        // fixed for putting letters back.
                        view.setVisibility(View.INVISIBLE);
                        answerChildBorder.setVisibility(View.INVISIBLE);
                        answerChild.setText(selectionLetterTxt.getText());
                        // The slot records the grid position it came from; tapping the slot later
                        // uses it to show that cell again.
                        answerChild.setTag(position);
                        selectionLetterTxt.setTag(position);
                        filledSlots++;

                        // Only a completely filled answer is checked; a partial one waits for more
                        // letters.
                        if (filledSlots == childCount) {
                            typedAnswer = "";
                            for (int k = 0; k < childCount; k++) {
                                TextView typedChild = answerLayout.getChildAt(k).findViewById(R.id.activity_levels_single_letters_selection_letter);
                                typedAnswer += typedChild.getText();
                            }

                            // answer is correct
                            if (typedAnswer.equals(answerWithoutSpace)) {
                                // play success sound
                                SoundManager.playMenuSound(7, soundOn);

                                // A shorter 150 ms copy of the pulse animation is loaded here for
                                // the success bar.
                                final Animation pulseIn = AnimationUtils.loadAnimation(context, R.anim.pulse_in);
                                pulseIn.setDuration(150);

                                successBar.setVisibility(View.VISIBLE);
                                successBar.startAnimation(pulseIn);

                                // select status of current level
                                Cursor cursor = levelsReadDb.rawQuery("SELECT * FROM levels WHERE _id = " + id, null);
                                try {
                                    cursor.moveToFirst();

                                    // A status of 1 means this is the first solve, which earns the
                                    // four-coin credit.
                                    int status = cursor.getInt(cursor.getColumnIndex("status"));

                                    // update status of current level and add 4 coins if first time passed
                                    if (status == 1) {
                                        levelsWriteDb.execSQL("UPDATE levels SET status = 2 WHERE _id = " + id);

                                        // The score is read fresh from the database instead of the
                                        // score text, so coins added by a reward are included.
                                        Cursor scoreCursor = readDb.rawQuery("SELECT * FROM user", null);
                                        try {
                                            scoreCursor.moveToFirst();
                                            currentScore = scoreCursor.getString(scoreCursor.getColumnIndex("score"));
                                        } finally {
                                            scoreCursor.close();
                                        }

                                        // A stored score of "12" becomes 16; the score text on
                                        // screen is not changed here.
                                        writeDb.execSQL("UPDATE user SET score = "
                                                + String.valueOf(Integer.parseInt(currentScore) + 4));
                                    } else {
                                        // Replaying a solved level grants nothing, so the coin
                                        // line on the success bar is hidden.
                                        scoreBar.setVisibility(View.GONE);
                                    }
                                } finally {
                                    cursor.close();
                                }

                                // An id of "7" gives a next id of "8".
                                final String nextId = String.valueOf(Integer.parseInt(id) + 1);
                                cursor = levelsReadDb.rawQuery("SELECT * FROM levels WHERE _id = " + nextId, null);

                                // retrieve the next level
                                if (cursor.moveToFirst()) {
                                    try {
                                        cursor.moveToFirst();
                                        try {
                                            JSONArray levelsArray = levelConfig.getJSONArray("levels");
                                            // The levels array is zero-based: with id 7 the lookup
                                            // reads index 7, the eighth entry, which lines up with
                                            // next id 8 when entries are ordered by id from 1.
                                            JSONObject nextLevel = levelsArray.getJSONObject(Integer.parseInt(id));

                                            // optString gives an empty string for a missing key.
                                            // The answer is passed on as stored, and the next
                                            // fragment Base64-decodes it at the top of this
                                            // method.
                                            final String nextQuestion = nextLevel.optString("question");
                                            final String nextAnswer = nextLevel.optString("answer");
                                            final String nextImage = nextLevel.optString("image");

                                            // A next level still at status 0 is unlocked by
                                            // setting it to 1; if it was already past 0, the coin
                                            // line is hidden as well.
                                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                                            if (status == 0) {
                                                levelsWriteDb.execSQL("UPDATE levels SET status = 1 WHERE _id = " + nextId);
                                            } else {
                                                scoreBar.setVisibility(View.GONE);
                                            }

                                            // Builds a bundle with the same four keys the top of
                                            // this method reads, and registers a new LevelFragment
                                            // for the main container under the tag
                                            // SINGLE_LEVEL_FRAGMENT with the platform fade
                                            // animations.
                                            successNextText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // All sounds are paused before the screen changes,
                                                    // and then the transition sound plays.
                                                    SoundManager.pauseAll();
                                                    SoundManager.playMenuSound(3, soundOn);
                                                    // create new fragment according to the next level
                                                    Bundle arguments = new Bundle();
                                                    arguments.putString("_id", nextId);
                                                    arguments.putString("question", nextQuestion);
                                                    arguments.putString("answer", nextAnswer);
                                                    arguments.putString("image", nextImage);

                                                    LevelFragment levelFragment = new LevelFragment();
                                                    levelFragment.b(arguments);
                                                    r fragmentTransaction = f().f().a();

                                                    // show new fragment
                                                    fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    fragmentTransaction.a(R.id.main, levelFragment, "SINGLE_LEVEL_FRAGMENT");
                                                    fragmentTransaction.a();
                                                    fragmentTransaction.c();
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            // If the config cannot be read, the error is logged
                                            // and the next-level text gets no click listener from
                                            // this pass.
                                            Log.e("JSONException_1", ex.getMessage());
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                } else {
                                    // On the last level the next text shows a congratulation and
                                    // leads back to the level list.
                                    cursor.close();
                                    successNextText.setText(R.string.word_congrats);
                                    successNextText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SoundManager.pauseAll();
                                            SoundManager.playMenuSound(3, soundOn);
                                            // show main levels fragment
                                            showMainLevels();
                                        }
                                    });
                                }
                            } else {
                                // Sound 6 marks a wrong answer; the wrong bar stays until a slot
                                // is emptied.
                                SoundManager.playMenuSound(6, soundOn);
                                wrongAnswer = true;
                                // show wrong bar
                                actionBar.setVisibility(View.GONE);
                                wrongBar.setVisibility(View.VISIBLE);
                            }
                        }
                        // At most one slot is filled per tap; with no empty slot the tap changes
                        // nothing.
                        break;
                    }
                }
            }
        });

        // set click events for each answer object
        for (int i = 0; i < childCount; i++) {
            // Each slot gets a listener that returns its letter to the grid.
            final LinearLayout childParent = (LinearLayout) answerLayout.getChildAt(i);
            final TextView slotTxt = childParent.findViewById(R.id.activity_levels_single_letters_selection_letter);
            final View childBorder = childParent.findViewById(R.id.view_border);
            // remove from answer object and set it back to the available answer object
            childParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an empty slot does nothing.
                    if (!slotTxt.getText().equals("")) {
                        SoundManager.playMenuSound(5, soundOn);
                        // The slot's tag holds the grid position stored when the letter was
                        // placed, which picks the cell to show again.
                        SquareLayout selectionLayout = (SquareLayout) lettersGrid.getChildAt(Integer.parseInt(slotTxt.getTag().toString()));
                        selectionLayout.setVisibility(View.VISIBLE);
                        TextView letterSelectionTxt = selectionLayout.findViewById(R.id.activity_levels_single_letters_selection_letter);
                        // -1 clears the grid cell's own record of the position it was placed from.
                        letterSelectionTxt.setTag(-1);
                        slotTxt.setText("");
                        childBorder.setVisibility(View.VISIBLE);
                        filledSlots--;
                        // Emptying a slot after a wrong answer restores the normal action bar.
                        if (wrongAnswer) {
                            wrongAnswer = false;
                            actionBar.setVisibility(View.VISIBLE);
                            wrongBar.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // set click events for each menu item
        for (int i = 0; i < menuItemsLayout.getChildCount(); i++) {
            View menuItem = menuItemsLayout.getChildAt(i);
            switch (menuItem.getId()) {
                case R.id.m_sound:
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When turning sound off, sound 1 is played while soundOn is still
                            // true so the click is heard; when turning on, soundOn is set first so
                            // sound 2 can play.
                            if (soundOn) {
                                SoundManager.pauseAll();
                                SoundManager.playMenuSound(1, soundOn);
                                menuSoundImage.setImageResource(R.drawable.ic_volume_off);
                                soundOn = false;
                                // The stored value 1 is read back as sound off when the screen is
                                // next built.
                                writeDb.execSQL("UPDATE user SET sound = 1");
                            } else {
                                menuSoundImage.setImageResource(R.drawable.ic_volume_up);
                                soundOn = true;
                                writeDb.execSQL("UPDATE user SET sound = 0");
                                SoundManager.playMenuSound(2, soundOn);
                            }
                        }
                    });
                    break;
                case R.id.m_rate:
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            try {
                                // Opens the app link from resources with a view intent; any
                                // exception is logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(g().getString(R.string.app_url)));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.e("Exception_1", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_share:
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);

                            try {
                                // Shares the app link as plain text with a fixed subject line.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "تطبيق تحدي الأبطال");
                                intent.putExtra(Intent.EXTRA_TEXT, g().getString(R.string.app_url));
                                context.startActivity(intent);

                            } catch (Exception e) {
                                Log.e("Exception_2", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_contact:
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundManager.playMenuSound(3, soundOn);
                            try {
                                // Opens a mail app with a fixed recipient and a subject from
                                // resources; only ActivityNotFoundException is caught.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:"));
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                intent.putExtra(Intent.EXTRA_SUBJECT, g().getString(R.string.word_support_contact));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.e("NotFoundException_1", e.getMessage());
                            }
                        }
                    });
                    break;
                case R.id.m_about:
                    menuItem.setVisibility(View.GONE);
                    view.findViewById(R.id.remove_1).setVisibility(View.GONE);
                    break;
                case R.id.m_how:
                    menuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the menu and shows the tutorial overlay again, which the
                            // tutorial click listener dismisses.
                            SoundManager.playMenuSound(3, soundOn);
                            menuBar.setVisibility(View.INVISIBLE);
                            tutorialParent.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // get number of available letters and answer object, and two arrays for current answerWithoutSpace and spare letters
        final int countGrid = lettersGrid.getCount(), countAnswer = answerLayout.getChildCount();
        // ansCharArray index i matches slot i, since there is one slot per non-space letter;
        // spareCharArray holds the filler letters.
        final char[] ansCharArray = answerWithoutSpace.toCharArray(), spareCharArray = randomLettersString.toCharArray();

        // iterate through coins items layout and set click events
        for (int i = 0; i < coinsItemsLayout.getChildCount(); i++) {
            View coinItem = coinsItemsLayout.getChildAt(i);
            switch (coinItem.getId()) {
                // solve answer
                case R.id.m_solve:
                    coinItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The balance is parsed from the score text on screen rather than read
                            // from the database.
                            int currentScore = Integer.parseInt(scoreTxt.getText().toString());
                            SoundManager.playMenuSound(3, soundOn);

                            // A full solve costs 20 coins: a balance of 25 leaves 5.
                            if (currentScore >= 20) {
                                coinsBar.setVisibility(View.GONE);
                                // After paying, this follows the correct-answer path, with the
                                // same status updates and next-level wiring, without filling in
                                // the slots.
                                currentScore -= 20;
                                String toInsert = String.valueOf(currentScore);

                                writeDb.execSQL("UPDATE user SET score = " + toInsert);

                                scoreTxt.setText(toInsert);
                                rewardMenuTxt.setText(toInsert);

                                // play success sound
                                SoundManager.playMenuSound(7, soundOn);

                                final Animation pulseIn = AnimationUtils.loadAnimation(context, R.anim.pulse_in);
                                pulseIn.setDuration(150);

                                successBar.setVisibility(View.VISIBLE);
                                successBar.startAnimation(pulseIn);

                                // select status of current level
                                Cursor cursor = levelsReadDb.rawQuery("SELECT * FROM levels WHERE _id = " + id, null);
                                try {
                                    cursor.moveToFirst();

                                    int status = cursor.getInt(cursor.getColumnIndex("status"));

                                    // update status of current level and add 4 coins if first time passed
                                    if (status == 1) {
                                        levelsWriteDb.execSQL("UPDATE levels SET status = 2 WHERE _id = " + id);

                                        Cursor scoreCursor = readDb.rawQuery("SELECT * FROM user", null);
                                        try {
                                            scoreCursor.moveToFirst();
                                            // LevelFragment.this is needed because the local int
                                            // currentScore hides the field of the same name.
                                            LevelFragment.this.currentScore = scoreCursor.getString(scoreCursor.getColumnIndex("score"));
                                        } finally {
                                            scoreCursor.close();
                                        }

                                        writeDb.execSQL("UPDATE user SET score = "
                                                + String.valueOf(Integer.parseInt(LevelFragment.this.currentScore) + 4));
                                    } else {
                                        scoreBar.setVisibility(View.GONE);
                                    }
                                } finally {
                                    cursor.close();
                                }

                                final String nextId = String.valueOf(Integer.parseInt(id) + 1);
                                cursor = levelsReadDb.rawQuery("SELECT * FROM levels WHERE _id = " + nextId, null);

                                // retrieve the next level
                                if (cursor.moveToFirst()) {
                                    try {
                                        cursor.moveToFirst();
                                        try {
                                            JSONArray levelsArray = levelConfig.getJSONArray("levels");
                                            JSONObject nextLevel = levelsArray.getJSONObject(Integer.parseInt(id));

                                            final String nextQuestion = nextLevel.optString("question");
                                            final String nextAnswer = nextLevel.optString("answer");
                                            final String nextImage = nextLevel.optString("image");

                                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                                            if (status == 0) {
                                                levelsWriteDb.execSQL("UPDATE levels SET status = 1 WHERE _id = " + nextId);
                                            } else {
                                                scoreBar.setVisibility(View.GONE);
                                            }

                                            successNextText.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    SoundManager.pauseAll();
                                                    SoundManager.playMenuSound(3, soundOn);
                                                    // create new fragment according to the next level
                                                    Bundle arguments = new Bundle();
                                                    arguments.putString("_id", nextId);
                                                    arguments.putString("question", nextQuestion);
                                                    arguments.putString("answer", nextAnswer);
                                                    arguments.putString("image", nextImage);

                                                    LevelFragment levelFragment = new LevelFragment();
                                                    r fragmentTransaction = f().f().a();
                                                    levelFragment.b(arguments);

                                                    // show new fragment
                                                    fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    fragmentTransaction.a(R.id.main, levelFragment, "SINGLE_LEVEL_FRAGMENT");
                                                    fragmentTransaction.a();
                                                    fragmentTransaction.c();
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            Log.e("JSONException_1", ex.getMessage());
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                } else {
                                    cursor.close();
                                    successNextText.setText(R.string.word_congrats);
                                    successNextText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SoundManager.pauseAll();
                                            SoundManager.playMenuSound(3, soundOn);
                                            // show main levels fragment
                                            showMainLevels();
                                        }
                                    });
                                }
                            } else {
                                // With too few coins the not-enough bar fades in and out, and
                                // nothing is charged.
                                fadeInOut(noEnoughBar);
                            }
                        }
                    });
                    break;
                case R.id.m_solve_one:
                    coinItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentScore = Integer.parseInt(scoreTxt.getText().toString());
                            SoundManager.playMenuSound(3, soundOn);

                            // Revealing one letter costs 2 coins.
                            if (currentScore >= 2) {
                                coinsBar.setVisibility(View.GONE);
                                currentScore -= 2;
                                String toInsert = String.valueOf(currentScore);

                                writeDb.execSQL("UPDATE user SET score = " + toInsert);

                                scoreTxt.setText(toInsert);
                                rewardMenuTxt.setText(toInsert);

                                // Finds the first empty slot and looks up the answer letter that
                                // belongs at that position.
                                for (int i = 0; i < countAnswer; i++) {
                                    View answerChild = answerLayout.getChildAt(i);
                                    TextView answerChildTxt = answerChild.findViewById(R.id.activity_levels_single_letters_selection_letter);
                                    if (answerChildTxt.getText().equals("")) {
                                        String toCheck = String.valueOf(ansCharArray[i]);
                                        for (int j = 0; j < countGrid; j++) {
                                            View letter = lettersGrid.getChildAt(j);
                                            TextView letterTxt = letter.findViewById(R.id.activity_levels_single_letters_selection_letter);
                                            // Takes the first visible grid cell, in grid order, whose
                                            // text matches. If the letter appears more than once,
                                            // that is whichever unused copy comes first.
                                            if (letter.getVisibility() == View.VISIBLE && letterTxt.getText().equals(toCheck)) {
                                                // The on-screen cell is hidden here because
                                                // performItemClick passes a fresh view from getView,
                                                // which the letter listener then hides instead of
                                                // the visible cell.
                                                lettersGrid.getChildAt(j).setVisibility(View.INVISIBLE);
                                                // Runs the letter listener, which places the letter
                                                // into the first empty slot, the same slot chosen
                                                // above.
                                                lettersGrid.performItemClick(lettersGrid.getAdapter().getView(j, null, null),
                                                        j, lettersGrid.getAdapter().getItemId(j));
                                                break;
                                            }
                                        }
                                        // Only one letter is revealed per purchase.
                                        break;
                                    }
                                }
                            } else {
                                fadeInOut(noEnoughBar);
                            }
                        }
                    });
                    break;
                case R.id.m_remove_extra:
                    coinItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentScore = Integer.parseInt(scoreTxt.getText().toString());
                            SoundManager.playMenuSound(3, soundOn);

                            // Removing the extra letters costs 12 coins.
                            if (currentScore >= 12) {
                                coinsBar.setVisibility(View.GONE);
                                currentScore -= 12;
                                String toInsert = String.valueOf(currentScore);

                                writeDb.execSQL("UPDATE user SET score = " + toInsert);

                                scoreTxt.setText(toInsert);
                                rewardMenuTxt.setText(toInsert);

                                // For each filler letter, the first grid cell in grid order whose
                                // text matches is hidden.
                                for (int i = 0; i < spareCharArray.length; i++) {
                                    for (int j = 0; j < countGrid; j++) {
                                        View letter = lettersGrid.getChildAt(j);
                                        TextView letterTxt = letter.findViewById(R.id.activity_levels_single_letters_selection_letter);
                                        if (letterTxt.getText().equals(String.valueOf(spareCharArray[i]))) {
                                            lettersGrid.getChildAt(j).setVisibility(View.INVISIBLE);
                                            break;
                                        }
                                    }
                                }

                                // The listener is removed after use, so this item can be bought
                                // once per screen; its texts turn grey to show that.
                                coinItem.setOnClickListener(null);

                                TextView itemTxt = coinItem.findViewById(R.id.MenuItemText_2);
                                itemTxt.setTextColor(g().getColor(android.R.color.darker_gray));

                                TextView itemCoinTxt = coinItem.findViewById(R.id.MenuItemTextCoins_2);
                                itemCoinTxt.setTextColor(g().getColor(android.R.color.darker_gray));
                            } else {
                                fadeInOut(noEnoughBar);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Builds a new MainLevelsFragment and registers it for the main container under the tag
     * MAIN_LEVELS_FRAGMENT with fade animations; the close confirmation and the last-level
     * congratulation both lead here.
     */
    private void showMainLevels() {
        MainLevelsFragment levelsFragment = new MainLevelsFragment();
        r fragmentTransaction = f().f().a();

        // show the fragment
        fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.a(R.id.main, levelsFragment, "MAIN_LEVELS_FRAGMENT");
        fragmentTransaction.a();
        fragmentTransaction.c();
    }

    /**
     * Returns true as soon as any network the manager reports is in the CONNECTED state; a missing
     * manager or a null network list gives false.
     */
    private Boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++)
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }

        return false;
    }

    /**
     * Shuffles the array in place with the Fisher–Yates method: for a length of 3, position 2
     * swaps with a random index from 0 to 2, then position 1 swaps with index 0 or 1.
     */
    private static void shuffle(char[] array) {
        int index;
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            index = random.nextInt(i + 1);
            char temp = array[index];
            array[index] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Requests a rewarded ad with the unit id from resources, skipping the request while
     * mRewardedVideoAd.a() reports true.
     */
    private void loadRewardedAd() {
        if (!mRewardedVideoAd.a()) {
            mRewardedVideoAd.a(g().getString(R.string.rewarded_ad_unit_id),
                    new c_2.a().a());
        }
    }

    /**
     * Fades the view in over 300 ms, then starts a fade-out that waits 1000 ms and lasts 300 ms,
     * about 1.6 seconds in all; the view's visibility property is not changed.
     */
    private void fadeInOut(final View v) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        fadeIn.setStartOffset(0);

        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setStartOffset(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining through the end callback keeps the fade-out from starting before the
                // fade-in has finished.
                v.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        v.startAnimation(fadeIn);
    }
}
