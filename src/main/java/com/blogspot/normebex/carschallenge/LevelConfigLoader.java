/*
 * Reads the bundled raw config resource as UTF-8 text and parses it into a JSONObject.
 * MainLevelsFragment then takes the "levels" array from this object to build its level grid.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelConfigLoader {

    private Context context;

    public LevelConfigLoader(Context context) {
        this.context = context;
    }

    public JSONObject loadConfig() {
        InputStream is = context.getResources().openRawResource(R.raw.config);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            // Copies the text in chunks of up to 1024 chars. Only the n chars actually read are
            // written, so a short last chunk carries no stale buffer contents.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException ioe) {
            // A read failure is only logged. Whatever text was read so far is still parsed below,
            // and an empty string fails as JSON.
            Log.e("IOException_1", ioe.getMessage());
        } finally {
            try {
                // This close sits in finally so the resource stream is released even when reading
                // fails.
                is.close();
            } catch (IOException ie) {
                Log.e("IOException_2", ie.getMessage());
            }
        }

        String string = writer.toString();
        Object result;
        try {
            result = new JSONObject(string);
        } catch (JSONException j) {
            Log.e("JSONException_1", j.getMessage());
            // the raw text is kept, so the cast below fails for malformed config
            result = string;
        }

        return (JSONObject) result;
    }
}
