/*
 * Keeps one lazily created SQLite helper for the levels database; onCreate builds its table the
 * first time the database file is opened.
 */
package com.blogspot.normebex.carschallenge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Skeleton of local database
 * Stores levels status
 */
public class LevelsDatabase extends SQLiteOpenHelper {

    /*
     * Instance
     */
    private static LevelsDatabase instance = null;

    /**
     * Constructor
     *
     * @param context context
     */
    private LevelsDatabase(Context context) {
        // Uses schema version 1 with no cursor factory; raising the version makes the framework
        // call onUpgrade.
        super(context, "game_levels.db", null, 1);
    }

    /**
     * Getting instance
     *
     * @param context context
     * @return LevelsDatabase instance
     */
    public static LevelsDatabase getInstance(Context context) {
        if(instance == null) {
            // Stores the application context rather than the caller's, so the static field does
            // not hold on to a short-lived activity.
            instance = new LevelsDatabase(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows get status 0 unless a value is given.
        db.execSQL("CREATE TABLE levels (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER NOT NULL DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
