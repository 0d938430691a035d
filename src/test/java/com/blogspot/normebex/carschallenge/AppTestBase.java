/*
 * Drives the app under Robolectric as a player would: a test seeds the user and levels tables when
 * it needs stored state, calls start to build MainActivity, then clicks views, taps grid cells and
 * types answers. The main looper runs after each action, so posted work and fragment changes land
 * before assertions. Reads go straight to the SQLite tables, so a test can check both what is
 * shown and what was stored. After each test the database helper singletons are closed and
 * cleared, so every test starts as a fresh install.
 */
package com.blogspot.normebex.carschallenge;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blogspot.normebex.carschallenge.database.LevelsDatabase;
import com.blogspot.normebex.carschallenge.database.UserDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as Robolectric, its host, does, and drives its screens as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set by start; a test that builds the activity step by step sets both itself.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Stores a user row and one levels row per status before the app starts, as a later run finds them. */
    static void seed(int score, int sound, int... statuses) {
        ContentValues user = new ContentValues();
        user.put("score", score);
        user.put("sound", sound);
        UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("user", null, user);
        seedLevels(statuses);
    }

    /**
     * Status values as the tests read them are 2 for solved, 1 for open and 0 for locked; rows
     * take ids in argument order, which statuses() reads back.
     */
    static void seedLevels(int... statuses) {
        for (int status : statuses) {
            ContentValues level = new ContentValues();
            level.put("status", status);
            LevelsDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("levels", null, level);
        }
    }

    /** Each test is a new install: the database helpers that the app keeps for its process go with it. */
    @After
    public void forgetDatabases() throws Exception {
        for (Class<?> helper : new Class<?>[] {UserDatabase.class, LevelsDatabase.class}) {
            // Reads the private static field that holds each helper; if the name does not match,
            // getDeclaredField throws and teardown fails.
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) ((SQLiteOpenHelper) instance.get(null)).close();
            // Clearing the field makes the next getInstance build a new helper instead of keeping
            // the previous test's one.
            instance.set(null, null);
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, so clicks that post work or commit fragment
        // changes finish before the caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    String shownTag() {
        // Takes the tag of the first entry in the returned list, which tests compare with names
        // such as MAIN_FRAGMENT.
        return activity.f().c().get(0).c();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void tapCell(int gridId, int position) {
        GridView grid = view(gridId);
        // The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** Opens level n from the home screen's levels grid. */
    void openLevel(int n) {
        click(R.id.action_buttons_levels);
        tapCell(R.id.levels_gridView, n - 1);
    }

    GridView letters() {
        return view(R.id.activity_levels_single_letters_selection);
    }

    static String textIn(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    static String letterOf(View cell) {
        return textIn(cell, R.id.activity_levels_single_letters_selection_letter);
    }

    /** Taps, for each letter of the word, the first shown grid cell that holds it. */
    void type(String word) {
        GridView grid = letters();
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                // Hidden cells are letters already used, so a repeated letter taps a different
                // cell each time; a letter with no visible cell is skipped silently.
                if (cell.getVisibility() == View.VISIBLE && letterOf(cell).equals(String.valueOf(letter))) {
                    grid.performItemClick(cell, i, i);
                    break;
                }
            }
        }
        idle();
    }

    String slots() {
        StringBuilder typed = new StringBuilder();
        android.view.ViewGroup solution = view(R.id.activity_levels_single_letters_solution);
        for (int i = 0; i < solution.getChildCount(); i++) {
            // An empty slot adds nothing, which is why a cleared answer reads as an empty string.
            typed.append(letterOf(solution.getChildAt(i)));
        }
        return typed.toString();
    }

    static int drawableOf(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    static int userValue(String column) {
        Cursor cursor = UserDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM user", null);
        try {
            // Reads only the first user row; with no row, moveToFirst returns false and getInt
            // throws.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    static String statuses() {
        // Ordered by _id, so the string lists levels in play order, for example 210 for solved,
        // open, locked.
        Cursor cursor = LevelsDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT status FROM levels ORDER BY _id", null);
        StringBuilder all = new StringBuilder();
        try {
            while (cursor.moveToNext()) {
                all.append(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return all.toString();
    }
}
