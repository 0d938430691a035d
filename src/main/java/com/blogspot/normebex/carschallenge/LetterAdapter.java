package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 *
 * List of word letters
 */
public class LetterAdapter extends ArrayAdapter<String> {

    private final Context context;

    public LetterAdapter(Context context, ArrayList<String> items) {
        // Resource 0 is passed because getView always inflates its own layout.
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        String letter = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Views are recycled, so the letter below must be set on every call or a reused cell
            // would keep an old letter.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_single_level_letter_selection, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.activity_levels_single_letters_selection_letter)).setText(letter);

        return convertView;
    }
}
