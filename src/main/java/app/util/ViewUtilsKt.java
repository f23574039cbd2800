package app.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtilsKt {

    /**
     * Grows the view's content height by the given amount and scales its width
     * so the content keeps its aspect ratio.
     *
     * @param extraHeight The height added to the view's content height
     */
    public static final void setAspectRatio(View view, int extraHeight) {
        // Needs a laid-out view with non-zero content height. Zero height throws
        // ArithmeticException.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        extraHeight += height;
        width *= extraHeight;
        // Example: content 100x50 with extraHeight 10 gives height 60 and width 100*60/50 = 120,
        // plus horizontal padding.
        width = width / height + view.getPaddingLeft() + view.getPaddingRight();
        extraHeight += view.getPaddingTop();
        height = view.getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = extraHeight + height;
        view.setLayoutParams(layoutParams);
    }
}
