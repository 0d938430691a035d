package com.blogspot.normebex.carschallenge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Skeleton of local database
 * Stores user score, sound and status
 */
public class UserDatabase extends SQLiteOpenHelper {

    /*
     * Instance
     */
    private static UserDatabase instance = null;

    /**
     * Constructor
     *
     * @param context context
     */
    private UserDatabase(Context context) {
        super(context, "game_user.db", null, 1);
    }

    /**
     * Getting instance
     *
     * @param context context
     * @return UserDatabase instance
     */
    public static UserDatabase getInstance(Context context) {
        if(instance == null) {
            // Application context keeps the single helper from holding an Activity after it is
            // destroyed.
            instance = new UserDatabase(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when game_user.db is first created; a new user row starts with score 10,
        // sound 0 and status 0.
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, score INTEGER NOT NULL DEFAULT 10, sound INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
