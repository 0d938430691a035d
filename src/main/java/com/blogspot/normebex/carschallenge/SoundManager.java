/*
 * Holds one process-wide SoundPool and the sample IDs it loads, all in static fields. init must
 * run before any other call: it builds a pool capped at three simultaneous streams and loads nine
 * menu and eight letter samples. Callers pick a sound by array index and pass their own on/off
 * flag, so no sound setting is kept here. After release, init is needed again.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager {

    private static int[] menuSoundIds, letterSoundIds;
    private static Context context;
    private static SoundPool soundPool;

    public static void init(Context ctx) {
        context = ctx;
        // AudioAttributes and SoundPool.Builder need API 21. Older devices use the constructor on
        // the music stream with quality 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(3)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        // The indexes are the ids callers pass: menu 0 to 8, letters 0 to 7. Any other id throws
        // ArrayIndexOutOfBoundsException.
        menuSoundIds = new int[9];
        letterSoundIds = new int[8];

        // load returns an ID at once while decoding continues in the background, so a play right
        // after init may be silent.
        menuSoundIds[0] = soundPool.load(context, R.raw.splash, 1);
        menuSoundIds[1] = soundPool.load(context, R.raw.sound_off, 1);
        menuSoundIds[2] = soundPool.load(context, R.raw.sound_on, 1);
        menuSoundIds[3] = soundPool.load(context, R.raw.select, 1);
        menuSoundIds[4] = soundPool.load(context, R.raw.menu, 1);
        menuSoundIds[5] = soundPool.load(context, R.raw.clear_letter, 1);
        menuSoundIds[6] = soundPool.load(context, R.raw.wrong_word, 1);
        menuSoundIds[7] = soundPool.load(context, R.raw.win_level, 1);
        menuSoundIds[8] = soundPool.load(context, R.raw.clear_image, 1);

        letterSoundIds[0] = soundPool.load(context, R.raw.choose_letter_01, 1);
        letterSoundIds[1] = soundPool.load(context, R.raw.choose_letter_02, 1);
        letterSoundIds[2] = soundPool.load(context, R.raw.choose_letter_03, 1);
        letterSoundIds[3] = soundPool.load(context, R.raw.choose_letter_04, 1);
        letterSoundIds[4] = soundPool.load(context, R.raw.choose_letter_05, 1);
        letterSoundIds[5] = soundPool.load(context, R.raw.choose_letter_06, 1);
        letterSoundIds[6] = soundPool.load(context, R.raw.choose_letter_07, 1);
        letterSoundIds[7] = soundPool.load(context, R.raw.choose_letter_08, 1);
    }

    public static void release() {
        menuSoundIds = null;
        letterSoundIds = null;
        context = null;
        soundPool.release();
        soundPool = null;
    }

    public static void pauseAll() {
        // autoPause pauses every active stream in the pool, letter sounds included.
        soundPool.autoPause();
    }

    public static void playMenuSound(int id, boolean enableSound) {
        if (enableSound) {
            // Plays once at full volume on both channels, at priority 1 and normal rate. With
            // enableSound false the pool is never touched, so that call works even after release.
            soundPool.play(menuSoundIds[id], 1f, 1f, 1, 0, 1.0f);
        }
    }

    public static void playLetterSound(int id, boolean enableSound) {
        if (enableSound) {
            soundPool.play(letterSoundIds[id], 1f, 1f, 1, 0, 1.0f);
        }
    }
}
