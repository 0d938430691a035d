/*
 * Binds a list of LevelItem objects to rows of the levels grid layout, drawing each row in one of
 * three looks chosen by the item's state. Child views are looked up once per inflated row and
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Because rows
 * are reused, each state branch sets the visibility of the views it shows or hides.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 *
 * Levels list adapter
 */
public class LevelsAdapter extends ArrayAdapter<LevelItem> {


    private Context context;

    /**
     * Caches the row's child views; it is created only when a new row is inflated and then travels
     * with that row as its tag.
     */
    static class ViewHolder {

        ImageView image;
        ImageView icon;
        TextView middleCount;
        TextView currentCount;
        View current;
    }

    /**
     *
     * Constructor
     *
     * @param context - context
     * @param items  - levels
     */
    public LevelsAdapter(Context context, ArrayList<LevelItem> items)  {

        super(context, 0, items);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InputStream inputStream = null;
        ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_levels_item, parent, false);


            holder.image = convertView.findViewById(R.id.levels_item_image);
            holder.icon = convertView.findViewById(R.id.levels_item_icon);
            holder.middleCount = convertView.findViewById(R.id.levels_item_count_middle);
            holder.currentCount = convertView.findViewById(R.id.levels_item_current_count);
            holder.current = convertView.findViewById(R.id.levels_item_current);
            convertView.setTag(holder);
        }

        // Read back for both fresh and recycled rows; a recycled row carries the holder set when
        // it was first inflated.
        holder = (ViewHolder) convertView.getTag();

        // Get the data item for this position
        LevelItem item = getItem(position);

        // States other than 0, 1 and 2 match no case, so the row keeps whatever a previous item
        // drew into it.
        switch(item.getState()) {

            case 0:
                // locked
                holder.image.setBackground(null);
                holder.image.setImageResource(R.drawable.bg_level_locked);
                holder.image.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_lock);
                holder.icon.setVisibility(View.VISIBLE);
                // Shown numbers are one-based: position 0 displays "1".
                holder.middleCount.setText(String.valueOf(position+1));
                holder.middleCount.setVisibility(View.VISIBLE);
                holder.current.setVisibility(View.GONE);
                break;

            case 1:

                // current
                holder.image.setBackground(context.getResources().getDrawable(R.drawable.bg_level_current));
                // The current look uses the background drawable, so the foreground image is
                // cleared to transparent in case the recycled row held a level picture.
                holder.image.setImageResource(android.R.color.transparent);
                holder.image.setVisibility(View.VISIBLE);
                holder.currentCount.setText(String.valueOf(position+1));
                holder.current.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.middleCount.setVisibility(View.GONE);
                break;

            case 2:
                holder.image.setBackground(null);
                try {

                    // The asset name is built from the item's image file, e.g. an image file of
                    // "car1" opens "small_car1.png"; a missing asset throws IOException, which is
                    // only logged.
                    inputStream = context.getAssets().open("small_" + item.getImageFile() + ".png");

                    if (inputStream != null) {
                        Drawable drawable = Drawable.createFromStream(inputStream, null);
                        holder.image.setImageDrawable(drawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in every outcome; a failed close is logged and ignored.
                    if (inputStream != null) {

                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                holder.image.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_check_circle);
                holder.icon.setVisibility(View.VISIBLE);
                holder.middleCount.setText(String.valueOf(position+1));
                holder.middleCount.setVisibility(View.VISIBLE);
                holder.current.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
}
