/*
 * One Runnable on the main looper turns the page and always posts itself again. It keeps running
 * even with one page or no adapter, until pause removes it.
 */
package com.bralerix.plugin.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page (and from the last back to the first) every few seconds
 * between resume() and pause().
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long SCROLL_INTERVAL = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps around: with 3 pages, item 2 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        // Removing first keeps repeated resume calls from stacking several chains of callbacks.
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, SCROLL_INTERVAL);
    }

    public void pause() {
        handler.removeCallbacks(scrollNext);
    }
}
