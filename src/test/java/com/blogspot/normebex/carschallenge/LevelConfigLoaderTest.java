/*
 * Loads the bundled level config and checks all three levels. Each answer must be Base64 that
 * decodes to uppercase words separated by single spaces, with at most 14 letters once spaces are
 * removed, which is the size of the letter grid. Each level also needs a non-empty question and
 * both a large and a small_ PNG asset; a missing asset makes open throw, which fails the test.
 */
package com.blogspot.normebex.carschallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LevelConfigLoaderTest extends AppTestBase {

    @Test
    public void loadsEveryLevelWithABase64AnswerThatFitsTheLetterGridAndItsImages() throws Exception {
        JSONArray levels = new LevelConfigLoader(RuntimeEnvironment.getApplication()).loadConfig().getJSONArray("levels");
        assertEquals(3, levels.length());
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            String answer = new String(Base64.decode(level.getString("answer"), Base64.DEFAULT));
            assertTrue(answer.matches("[A-Z]+( [A-Z]+)*"));
            assertTrue(answer.replace(" ", "").length() <= 14);
            assertTrue(level.getString("question").length() > 0);
            RuntimeEnvironment.getApplication().getAssets().open(level.getString("image") + ".png").close();
            RuntimeEnvironment.getApplication().getAssets().open("small_" + level.getString("image") + ".png").close();
        }
    }
}
