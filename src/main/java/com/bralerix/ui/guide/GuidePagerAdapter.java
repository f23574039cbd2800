/*
 * Supplies one guide page per entry of GUIDE_IMAGES, each inflated from the guide item layout with
 * that image set. The page count is the array length, so adding a drawable to the array adds a
 * page.
 */
package com.bralerix.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseViewPagerAdapter;
import ui.binding.GuideItemBinding;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

// The guide pages, in the order of their titles in GuideActivity: wallpaper, keyboard, WhatsApp,
// Telegram, more themes
public final class GuidePagerAdapter extends BaseViewPagerAdapter {
    /**
     * Array order is page order, and createPage indexes it directly by position.
     */
    private static final int[] GUIDE_IMAGES = {
            R.drawable.keyboard_background,
            R.drawable.keyboard_preview_screenshot,
            R.drawable.keyboard_preview_screenshot_wa,
            R.drawable.keyboard_preview_screenshot_tg,
            R.drawable.promotion_theme_placeholder};

    @Override
    public int getCount() {
        return GUIDE_IMAGES.length;
    }

    @Override
    public View createPage(LayoutInflater inflater, ViewGroup container, int position) {
        // Passing false leaves the view unattached to container; it is returned to the caller
        // instead.
        GuideItemBinding binding = GuideItemBinding.inflate(inflater, container, false);
        binding.guideImage.setImageResource(GUIDE_IMAGES[position]);
        return binding.getRoot();
    }
}
