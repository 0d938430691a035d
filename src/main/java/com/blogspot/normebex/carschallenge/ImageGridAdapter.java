package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 *
 * Word images list
 */
public class ImageGridAdapter extends ArrayAdapter<Integer> {

    private final Context context;

    /**
     * Items are drawable resource IDs, used as each cell's background.
     */
    public ImageGridAdapter(Context context, ArrayList<Integer> items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        int resourceId = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_single_level_image_grid_item, parent, false);
        }

        // INVISIBLE keeps the cell's slot, so cells after index 13 stay in their grid positions.
        if (position == 13) {
            convertView.setVisibility(View.INVISIBLE); // hide the cell at position 13
        } else {
            convertView.setVisibility(View.VISIBLE); // a recycled cell 13 shows again elsewhere
        }

        // Throws if an item is not a valid drawable resource ID.
        convertView.setBackground(context.getResources().getDrawable(resourceId));



        return convertView;
    }
}
