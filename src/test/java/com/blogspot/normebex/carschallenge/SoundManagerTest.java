/*
 * Checks SoundManager's static pool through reflection: seventeen distinct sounds load at start,
 * the pool is released on pause and rebuilt on resume, and menu and letter sounds play only while
 * the stored sound flag is 0.
 */
package com.blogspot.normebex.carschallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SoundManagerTest extends AppTestBase {

    /**
     * Reads a private static field of SoundManager by name; HomeScreenTest uses pool() to check
     * the splash sound.
     */
    static Object field(String name) throws Exception {
        Field field = SoundManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static SoundPool pool() throws Exception {
        return (SoundPool) field("soundPool");
    }

    @Test
    public void loadsSeventeenSoundsAtStartIsReleasedOnPauseAndLoadedOnResume() throws Exception {
        start();
        Set<Integer> ids = new HashSet<>();
        for (int id : (int[]) field("menuSoundIds")) ids.add(id);
        for (int id : (int[]) field("letterSoundIds")) ids.add(id);
        // Ids from both arrays are merged in a set, so a sound listed in both counts once, and a 0
        // entry is not counted.
        ids.remove(0);
        assertEquals(17, ids.size());

        SoundPool before = pool();
        controller.pause();
        assertNull(pool());
        controller.resume();
        assertNotNull(pool());
        // After resume the pool must be a new one, not the one released on pause.
        assertNotSame(before, pool());
        SoundManager.pauseAll();
    }

    @Test
    public void menuAndLetterSoundsPlayOnlyWhileSoundIsOn() throws Exception {
        // Sound 1 means off, so opening the menu plays nothing until the sound button turns sound
        // on.
        seed(200, 1, 1, 0, 0);
        start();
        click(R.id.level_button_menu);
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.menu));

        click(R.id.action_buttons_sound);
        click(R.id.menu_close);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.menu));

        openLevel(1);
        type("F");
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.choose_letter_01));
    }

    @Test
    public void soundSwitchInALevelIsStoredAndReadBackByTheNextScreen() {
        seed(200, 0, 1, 0, 0);
        start();
        openLevel(1);
        click(R.id.m_sound);
        assertEquals(1, userValue("sound"));
        assertEquals(R.drawable.ic_volume_off, drawableOf(view(R.id.m_sound_image)));

        click(R.id.level_button_levels);
        click(R.id.yes_close);
        assertEquals(R.drawable.ic_volume_off, drawableOf(view(R.id.m_sound_image)));
        click(R.id.m_sound);
        assertEquals(0, userValue("sound"));
        assertEquals(R.drawable.ic_volume_up, drawableOf(view(R.id.m_sound_image)));
    }
}
