/*
 * A frame layout that squares itself by measuring both directions with whichever of its two
 * measure specs is smaller.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquaredFrameLayout extends FrameLayout {

    public SquaredFrameLayout(Context context) {
        super(context);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the measure spec with the smaller size for both dimensions; an unspecified one sets no bound
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                ? widthMeasureSpec : heightMeasureSpec;

        // Since && binds before ||, the width spec wins if height is unspecified or width is
        // bounded and not larger: width 300, height 500 gives 300 by 300; unspecified width,
        // height 500 gives 500 by 500.
        super.onMeasure(size, size);
    }
}
