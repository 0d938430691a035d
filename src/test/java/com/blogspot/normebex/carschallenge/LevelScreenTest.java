/*
 * Plays single levels and checks what the level screen shows and stores: the question, picture,
 * cover tiles, answer slots and 14-cell letter grid. It also covers typing and taking back
 * letters, wrong and right answers, the coin and reward flows, the leave-confirmation bar and the
 * back key. Score changes are checked both in the user table and in the shown score text.
 */
package com.blogspot.normebex.carschallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelScreenTest extends AppTestBase {

    /**
     * Used letters and removed tiles stay as children, so only their visibility, not
     * getChildCount, shows that they are gone.
     */
    int shownCells(GridView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    @Test
    public void levelShowsTitleQuestionImageTilesSlotsLettersAndTutorial() {
        start();
        openLevel(1);
        assertEquals("SINGLE_LEVEL_FRAGMENT", shownTag());
        assertEquals("Level 1", text(R.id.level_button_levels));
        assertEquals("Which car maker has a prancing horse on its badge?", text(R.id.activity_levels_single_question));
        assertNotNull(((ImageView) view(R.id.activity_levels_single_image)).getDrawable());
        GridView tiles = view(R.id.activity_levels_single_image_grid);
        // Level 1 has 25 cover tiles, with tile 13 hidden from the start, and 7 slots, one per
        // letter of its answer.
        assertEquals(25, tiles.getChildCount());
        assertEquals(View.INVISIBLE, tiles.getChildAt(13).getVisibility());
        assertEquals(7, ((ViewGroup) view(R.id.activity_levels_single_letters_solution)).getChildCount());
        assertEquals(14, letters().getChildCount());

        // The tutorial shows on a fresh install's first level; a tap closes it, and the menu's
        // how-to item reopens it and closes the menu.
        assertTrue(visible(R.id.tutorial_wrapper));
        click(R.id.tutorial_wrapper);
        assertFalse(visible(R.id.tutorial_wrapper));
        click(R.id.level_button_menu);
        click(R.id.m_how);
        assertTrue(visible(R.id.tutorial_wrapper));
        assertFalse(visible(R.id.menuBar));
    }

    @Test
    public void letterGridHoldsTheAnswerAndFillersWithOneSlotPerLetterAndAGapBetweenWords() {
        seed(200, 0, 2, 2, 1);
        start();
        openLevel(3);
        assertFalse(visible(R.id.tutorial_wrapper));
        List<String> grid = new ArrayList<>();
        for (int i = 0; i < letters().getChildCount(); i++) grid.add(letterOf(letters().getChildAt(i)));
        assertEquals(14, grid.size());
        // Each answer letter is removed once, so repeated letters must each have their own cell;
        // the three cells left over must be letters of word_alphabet.
        for (char letter : "ASTONMARTIN".toCharArray()) {
            assertTrue(grid.remove(String.valueOf(letter)));
        }
        String alphabet = activity.getString(R.string.word_alphabet);
        for (String filler : grid) assertTrue(alphabet.contains(filler));

        ViewGroup solution = view(R.id.activity_levels_single_letters_solution);
        assertEquals(11, solution.getChildCount());
        // Slots 4 and 5 sit on either side of the word break, so the space between them must be
        // wider than the space between slots 3 and 4.
        int gap = solution.getChildAt(5).getLeft() - solution.getChildAt(4).getRight();
        int inWord = solution.getChildAt(4).getLeft() - solution.getChildAt(3).getRight();
        assertTrue(gap > inWord);
    }

    @Test
    public void tappedTilesDisappearUpToTen() {
        start();
        openLevel(1);
        GridView tiles = view(R.id.activity_levels_single_image_grid);
        for (int i = 0; i < 12; i++) {
            if (i != 13) tapCell(R.id.activity_levels_single_image_grid, i);
        }
        // Tiles 0 to 11 are tapped, but only ten vanish: 25, minus the one hidden at the start,
        // minus 10, leaves 14, and tile 10, the eleventh tapped, stays.
        assertEquals(25 - 1 - 10, shownCells(tiles));
        assertEquals(View.VISIBLE, tiles.getChildAt(10).getVisibility());
        // An invisible view from position 13 is passed as the recycled view for position 12 and
        // must come back visible, so the adapter resets visibility on reuse.
        View recycled = tiles.getAdapter().getView(13, null, tiles);
        assertEquals(View.VISIBLE, tiles.getAdapter().getView(12, recycled, tiles).getVisibility());
    }

    @Test
    public void typedLettersFillSlotsAndTakenBackLettersReturnAndAWrongAnswerShowsWrongBar() {
        start();
        openLevel(1);
        type("F");
        assertEquals("F", slots());
        assertEquals(13, shownCells(letters()));
        ((ViewGroup) view(R.id.activity_levels_single_letters_solution)).getChildAt(0).performClick();
        assertEquals("", slots());
        assertEquals(14, shownCells(letters()));

        // Seven letters fill all seven slots with a wrong word, which swaps the action bar for the
        // wrong bar.
        type("IRARREF");
        assertTrue(visible(R.id.wrongBar));
        assertFalse(visible(R.id.actionBar));
        assertFalse(visible(R.id.successBar));
        ((ViewGroup) view(R.id.activity_levels_single_letters_solution)).getChildAt(6).performClick();
        assertTrue(visible(R.id.actionBar));
        assertFalse(visible(R.id.wrongBar));
        assertEquals("IRARRE", slots());
    }

    @Test
    public void aFirstSolveStoresStatusAddsCoinsUnlocksAndNextOpensTheNextLevel() {
        start();
        openLevel(1);
        type("FERRARI");
        assertTrue(visible(R.id.successBar));
        assertEquals("Which car maker has a prancing horse on its badge?", text(R.id.success_question));
        assertEquals("FERRARI", text(R.id.success_answer));
        assertNotNull(((ImageView) view(R.id.success_image)).getDrawable());
        // First solve of level 1: it becomes 2, level 2 opens, and 4 coins are added, taking 200
        // to 204.
        assertEquals("210", statuses());
        assertEquals(204, userValue("score"));

        click(R.id.success_next);
        assertEquals("SINGLE_LEVEL_FRAGMENT", shownTag());
        assertEquals("Level 2", text(R.id.level_button_levels));
        assertEquals("Which car maker's badge shows four rings?", text(R.id.activity_levels_single_question));
        type("AUDI");
        assertTrue(visible(R.id.successBar));
        assertEquals("221", statuses());
    }

    @Test
    public void solvingAgainAddsNothingAndTheLastLevelSaysCongratsAndReturnsToLevels() {
        // Level 3 is already solved and is the last, so no coins are added, the score bar stays
        // hidden and the next button shows the congrats text.
        seed(100, 0, 2, 2, 2);
        start();
        openLevel(3);
        type("ASTONMARTIN");
        assertTrue(visible(R.id.successBar));
        assertEquals(View.GONE, view(R.id.scoreBar).getVisibility());
        assertEquals(100, userValue("score"));
        assertEquals(activity.getString(R.string.word_congrats), text(R.id.success_next));
        click(R.id.success_next);
        assertEquals("MAIN_LEVELS_FRAGMENT", shownTag());
    }

    @Test
    public void coinsBarBuysASolveALetterAndRemovalOfExtraLettersOnce() {
        start();
        openLevel(1);
        click(R.id.level_button_score);
        assertTrue(visible(R.id.coinsBar));
        // Removing extra letters costs 12, taking 200 to 188, and leaves the 7 answer cells; a
        // second press charges nothing.
        click(R.id.m_remove_extra);
        assertFalse(visible(R.id.coinsBar));
        assertEquals(7, shownCells(letters()));
        assertEquals("188", text(R.id.level_button_score_text));
        assertEquals(188, userValue("score"));
        click(R.id.m_remove_extra);
        assertEquals(188, userValue("score"));

        // Revealing one letter costs 2 and fills the first slot, taking 188 to 186.
        click(R.id.m_solve_one);
        assertEquals("F", slots());
        assertEquals(186, userValue("score"));

        click(R.id.m_solve);
        // Solving costs 20, so the shown score reads 166; the stored 170 also includes the 4 coins
        // for the first solve.
        assertEquals("166", text(R.id.level_button_score_text));
        assertTrue(visible(R.id.successBar));
        assertEquals("210", statuses());
        assertEquals(170, userValue("score"));
    }

    @Test
    public void tooFewCoinsFlashNoEnoughBarAndChargeNothing() {
        seed(1, 0, 1, 0, 0);
        start();
        openLevel(1);
        for (int item : new int[] {R.id.m_solve, R.id.m_solve_one, R.id.m_remove_extra}) {
            // Clearing first means that a non-null animation afterwards can only come from this
            // click.
            view(R.id.noEnoughBar).clearAnimation();
            click(item);
            assertNotNull(view(R.id.noEnoughBar).getAnimation());
        }
        assertEquals(1, userValue("score"));
        assertEquals("", slots());
        assertFalse(visible(R.id.successBar));
        assertEquals("100", statuses());
    }

    @Test
    public void rewardButtonsAddTheRewardToStoredAndShownScore() {
        start();
        openLevel(1);
        click(R.id.reward_button_menu);
        // The menu reward adds 10, taking 200 to 210; the solve then adds 4 and the success reward
        // 10 more, for 224, with success_added showing the 14 gained.
        assertEquals(210, userValue("score"));
        assertEquals("210", text(R.id.level_button_score_text));
        assertEquals("210", text(R.id.menu_added));
        assertEquals(View.GONE, view(R.id.reward_button_menu).getVisibility());

        type("FERRARI");
        click(R.id.reward_button_success);
        assertEquals(224, userValue("score"));
        assertEquals("14", text(R.id.success_added));
    }

    @Test
    public void rewardWithNoNetworkOrNoAdLoadedYetShowsAToast() {
        start();
        openLevel(1);
        // Two clicks with no looper run in between; the second must show the wait toast.
        view(R.id.reward_button_success).performClick();
        view(R.id.reward_button_success).performClick();
        assertEquals(activity.getString(R.string.word_wait), ShadowToast.getTextOfLatestToast());
        idle();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        click(R.id.reward_button_menu);
        assertEquals(activity.getString(R.string.word_check_internet_connection), ShadowToast.getTextOfLatestToast());
        // 210 is the starting 200 plus one 10-coin reward, so the offline click added nothing.
        assertEquals(210, userValue("score"));
    }

    @Test
    public void loadedBannerMakesAdViewVisible() {
        start();
        openLevel(1);
        assertTrue(visible(R.id.adView));
    }

    @Test
    public void levelTitleAsksBeforeLeaving() {
        start();
        openLevel(1);
        click(R.id.level_button_levels);
        // The close bar can be dismissed by its no button or by its backdrop; only yes leaves, and
        // it goes to the levels screen.
        assertTrue(visible(R.id.closeBar));
        click(R.id.no_keep);
        assertFalse(visible(R.id.closeBar));
        click(R.id.level_button_levels);
        click(R.id.closeBar);
        assertFalse(visible(R.id.closeBar));
        click(R.id.level_button_levels);
        click(R.id.yes_close);
        assertEquals("MAIN_LEVELS_FRAGMENT", shownTag());
    }

    @Test
    public void backKeyInALevelClosesMenuCoinsAndCloseBarThenPulsesCloseBar() {
        start();
        openLevel(1);
        // Back closes one bar per press in the order menu, coins, close bar; with all of them
        // closed, it reopens the close bar with an animation instead of finishing.
        for (int bar : new int[] {R.id.menuBar, R.id.coinsBar, R.id.closeBar}) view(bar).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertFalse(visible(R.id.menuBar));
        assertTrue(visible(R.id.coinsBar));
        activity.onBackPressed();
        assertFalse(visible(R.id.coinsBar));
        assertTrue(visible(R.id.closeBar));
        activity.onBackPressed();
        assertFalse(visible(R.id.closeBar));
        activity.onBackPressed();
        assertTrue(visible(R.id.closeBar));
        assertNotNull(view(R.id.closeBar).getAnimation());
        assertFalse(activity.isFinishing());
    }
}
