/*
 * Checks the home and levels screens end to end: what a first install stores and shows, and how a
 * seeded score, sound flag and level statuses are read back. It also covers the sound toggle, the
 * menu, the about and help panels, the share, rate and contact intents, the levels grid's cells
 * and the back key's closing order. A stored sound of 0 shows the volume-up icon and 1 the
 * volume-off icon.
 */
package com.blogspot.normebex.carschallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blogspot.normebex.carschallenge.database.LevelsDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void firstStartShowsHomeSeedsTablesAndPlaysSplash() throws Exception {
        // Only create runs here, so the assertion below proves the splash sound plays during
        // create, before the screen starts.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        assertTrue(shadowOf(SoundManagerTest.pool()).wasResourcePlayed(R.raw.splash));
        controller.start().resume().visible();
        idle();

        assertEquals("MAIN_FRAGMENT", shownTag());
        assertEquals(1, ((android.view.ViewGroup) view(R.id.main)).getChildCount());
        // With nothing seeded, the app stores a score of 200, sound 0 and three level rows with
        // only the first open.
        assertEquals(200, userValue("score"));
        assertEquals(0, userValue("sound"));
        assertEquals("100", statuses());
        assertEquals("200", text(R.id.level_button_score_text));
        assertEquals(R.drawable.ic_volume_up, drawableOf(view(R.id.action_buttons_sound)));
    }

    @Test
    public void configGrowthAddsRowsUnlockingTheFirstOnlyAfterASolvedLastLevel() {
        // One solved row while the config has three levels: the two added rows come out as 1 then
        // 0, because the last stored level was solved.
        seed(50, 0, 2);
        start();
        assertEquals("210", statuses());

        // The second start reuses this test's helpers, so the old level rows must be removed
        // first; the user row stays.
        LevelsDatabase.getInstance(activity).getWritableDatabase().execSQL("DELETE FROM levels");
        seedLevels(1);
        start();
        // The last stored row is open but not solved, so both added rows stay locked.
        assertEquals("100", statuses());
    }

    @Test
    public void soundButtonAndMenuItemSwapIconFlagAndStoredValue() {
        start();
        click(R.id.action_buttons_sound);
        assertEquals(1, userValue("sound"));
        assertEquals(R.drawable.ic_volume_off, drawableOf(view(R.id.action_buttons_sound)));
        assertEquals(R.drawable.ic_volume_off, drawableOf(view(R.id.m_sound_image)));

        // The menu item toggles the same stored flag back, and both icons follow it.
        click(R.id.m_sound);
        assertEquals(0, userValue("sound"));
        assertEquals(R.drawable.ic_volume_up, drawableOf(view(R.id.action_buttons_sound)));
        assertEquals(R.drawable.ic_volume_up, drawableOf(view(R.id.m_sound_image)));
    }

    /** Opens the menu and closes it by its close button, then by its backdrop, on the shown screen. */
    static void checkMenu(AppTestBase app) {
        app.click(R.id.level_button_menu);
        assertTrue(app.visible(R.id.menuBar));
        app.click(R.id.menu_close);
        assertFalse(app.visible(R.id.menuBar));
        app.click(R.id.level_button_menu);
        // Clicking the backdrop view itself must close the menu, as the close button does.
        app.click(R.id.menuBar);
        assertFalse(app.visible(R.id.menuBar));
    }

    @Test
    public void menuOpensAndClosesOnEveryScreen() {
        seed(200, 0, 1, 0, 0);
        start();
        checkMenu(this);
        openLevel(1);
        checkMenu(this);
        // Leaving a level asks first; yes_close confirms and lands on the levels screen, not on
        // home.
        click(R.id.level_button_levels);
        click(R.id.yes_close);
        assertEquals("MAIN_LEVELS_FRAGMENT", shownTag());
        checkMenu(this);
    }

    @Test
    public void aboutAndHelpPanelsOpenAndCloseByButtonOrBackdrop() {
        start();
        click(R.id.level_button_menu);
        click(R.id.m_about);
        assertFalse(visible(R.id.menuBar));
        assertTrue(visible(R.id.infoBar));
        click(R.id.info_close);
        assertFalse(visible(R.id.infoBar));
        click(R.id.m_about);
        click(R.id.infoBar);
        assertFalse(visible(R.id.infoBar));

        View helpPanel = view(R.id.infoBarTop);
        click(R.id.action_buttons_help);
        assertTrue(visible(R.id.infoBarTop));
        // Both panels hold a view with id info_close, and the activity-wide lookup would find the
        // about panel's one, so the help panel's button is looked up inside that panel.
        helpPanel.findViewById(R.id.info_close).performClick();
        assertFalse(visible(R.id.infoBarTop));
        click(R.id.action_buttons_help);
        click(R.id.infoBarTop);
        assertFalse(visible(R.id.infoBarTop));
    }

    @Test
    public void shareRateAndContactStartTheirIntents() {
        start();
        click(R.id.m_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.word_try_app), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.app_url), share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.m_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.app_url), rate.getDataString());

        click(R.id.m_contact);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:", contact.getDataString());
        assertEquals(activity.getString(R.string.word_support_contact), contact.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withNoAppToTakeThemShareRateAndContactOnlyLog() {
        start();
        // Makes Robolectric throw when no activity resolves a started intent; the app must absorb
        // this, start nothing and stay on home.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.m_share);
        click(R.id.m_rate);
        click(R.id.m_contact);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("MAIN_FRAGMENT", shownTag());
    }

    @Test
    public void levelsGridShowsCellStatesAndOpensOnlyUnlockedLevels() {
        seed(200, 0, 2, 1, 0);
        start();
        click(R.id.action_buttons_levels);
        assertTrue(visible(R.id.levels_container));
        android.widget.GridView grid = view(R.id.levels_gridView);

        // With statuses 2, 1, 0 seeded, cell 0 shows the check icon, cell 1 the current marker
        // with its number, and cell 2 the lock with its number in the middle.
        View solved = grid.getChildAt(0);
        assertEquals(R.drawable.ic_check_circle, drawableOf(solved.findViewById(R.id.levels_item_icon)));
        assertEquals(View.GONE, solved.findViewById(R.id.levels_item_current).getVisibility());
        View current = grid.getChildAt(1);
        assertEquals(View.VISIBLE, current.findViewById(R.id.levels_item_current).getVisibility());
        assertEquals("2", textIn(current, R.id.levels_item_current_count));
        assertEquals(View.GONE, current.findViewById(R.id.levels_item_icon).getVisibility());
        View locked = grid.getChildAt(2);
        assertEquals(R.drawable.ic_lock, drawableOf(locked.findViewById(R.id.levels_item_icon)));
        assertEquals("3", textIn(locked, R.id.levels_item_count_middle));

        // Tapping the locked third level changes nothing; tapping the solved first one opens it.
        tapCell(R.id.levels_gridView, 2);
        assertEquals("MAIN_FRAGMENT", shownTag());
        tapCell(R.id.levels_gridView, 0);
        assertEquals("SINGLE_LEVEL_FRAGMENT", shownTag());
        assertEquals("Level 1", text(R.id.level_button_levels));
    }

    @Test
    public void levelsScreenReadsStoredScoreSoundAndStatusesAndOpensALevel() {
        // A score of 50 and sound 1 (off) both differ from the defaults, so the levels screen
        // reached from a level must read them from storage.
        seed(50, 1, 2, 1, 0);
        start();
        openLevel(2);
        click(R.id.level_button_levels);
        click(R.id.yes_close);
        assertEquals("MAIN_LEVELS_FRAGMENT", shownTag());
        assertEquals("50", text(R.id.level_button_score_text));
        assertEquals(R.drawable.ic_volume_off, drawableOf(view(R.id.m_sound_image)));
        android.widget.GridView grid = view(R.id.levels_gridView);
        assertEquals(R.drawable.ic_check_circle, drawableOf(grid.getChildAt(0).findViewById(R.id.levels_item_icon)));
        assertEquals(R.drawable.ic_lock, drawableOf(grid.getChildAt(2).findViewById(R.id.levels_item_icon)));

        click(R.id.m_sound);
        assertEquals(0, userValue("sound"));
        click(R.id.m_about);
        assertTrue(visible(R.id.infoBar));
        click(R.id.info_close);
        assertFalse(visible(R.id.infoBar));

        tapCell(R.id.levels_gridView, 2);
        assertEquals("MAIN_LEVELS_FRAGMENT", shownTag());
        tapCell(R.id.levels_gridView, 1);
        assertEquals("SINGLE_LEVEL_FRAGMENT", shownTag());
        assertEquals("Level 2", text(R.id.level_button_levels));
        // The level screen shows volume-up because it reads the 0 just stored by the toggle on the
        // levels screen.
        assertEquals(R.drawable.ic_volume_up, drawableOf(view(R.id.m_sound_image)));
    }

    @Test
    public void backKeyClosesMenuThenInfoThenFinishesOnHomeAndLevelsScreen() {
        seed(200, 0, 1, 0, 0);
        start();
        // Both bars are opened directly; each back press closes one, menu first, and with both
        // closed the home screen still does not finish.
        view(R.id.menuBar).setVisibility(View.VISIBLE);
        view(R.id.infoBar).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertFalse(visible(R.id.menuBar));
        assertTrue(visible(R.id.infoBar));
        activity.onBackPressed();
        assertFalse(visible(R.id.infoBar));
        assertFalse(activity.isFinishing());

        openLevel(1);
        click(R.id.level_button_levels);
        click(R.id.yes_close);
        click(R.id.level_button_menu);
        activity.onBackPressed();
        assertFalse(visible(R.id.menuBar));
        activity.onBackPressed();
        // On the levels screen, once the menu is closed, back finishes the activity instead of
        // going to home.
        assertTrue(activity.isFinishing());
    }
}
