/*
 * A frame layout measured with its width constraint in both directions, so its height follows its
 * width.
 */
package com.blogspot.normebex.carschallenge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Quadratic layout
 *
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Passing the width spec twice drops the parent's height limit entirely.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
