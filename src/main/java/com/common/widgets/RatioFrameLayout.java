/*
 * Measures itself with a height derived from the width it is given, then lets FrameLayout measure
 * its children inside that exact height.
 */
package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at a fixed width-to-height ratio (square).
 */
public class RatioFrameLayout extends FrameLayout {
    private static final float RATIO = 1f;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec's size is used whatever its mode; with RATIO 1, a width of 300 gives an
        // exact height of 300.
        int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / RATIO);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
