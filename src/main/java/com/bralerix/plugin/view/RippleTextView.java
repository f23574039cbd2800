/*
 * startRipple records the touch point and runs a 600 ms animator whose value is stored in
 * rippleProgress, with a redraw on each update. onDraw then paints a white circle over the text
 * whose radius grows and whose alpha falls with that progress.
 */
package com.bralerix.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws a fading circle spreading from a touch point over itself.
 */
public class RippleTextView extends AppCompatTextView {
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleProgress;
    private ValueAnimator rippleAnimator;

    public RippleTextView(Context context) {
        super(context);
        ripplePaint.setColor(Color.WHITE);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.WHITE);
    }

    /**
     * A new ripple cancels the running one, and the new animator starts again from 0.
     */
    public void startRipple(int x, int y) {
        rippleX = x;
        rippleY = y;
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(600);
        rippleAnimator.addUpdateListener(animation -> {
            rippleProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        rippleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at 0 or 1, so the circle vanishes once the animation ends.
        if (rippleProgress > 0f && rippleProgress < 1f) {
            // The radius reaches the farthest corner: in a 200x100 view touched at (50, 20) it is
            // hypot(150, 80) = 170.
            float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
                    Math.max(rippleY, getHeight() - rippleY));
            // Alpha fades from 100 out of 255 down to 0; at halfway it is 50.
            ripplePaint.setAlpha((int) (100 * (1f - rippleProgress)));
            canvas.drawCircle(rippleX, rippleY, maxRadius * rippleProgress, ripplePaint);
        }
    }
}
