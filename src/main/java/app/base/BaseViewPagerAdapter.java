/*
 * Pager adapter whose pages are plain views. The subclass inflates each page, the adapter adds it
 * to the pager container, and the same view is returned as the page key. isViewFromObject then
 * matches pages by identity, and destroyItem removes that view. getCount is left for subclasses.
 */
package app.base;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewPagerAdapter extends PagerAdapter {

    public abstract View createPage(LayoutInflater inflater, ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // An identity match is enough because instantiateItem returns the view itself as the key.
        return view == obj;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = createPage(inflater, container, position);
        // The page is added with wrap-content layout params in both directions.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
