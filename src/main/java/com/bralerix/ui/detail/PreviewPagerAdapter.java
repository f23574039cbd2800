/*
 * Supplies the pages for DetailActivity's preview pager as an almost endless sequence that repeats
 * WhatsApp, Telegram and all-apps previews, chosen by position modulo 3 through UnlockStateKt.
 * Each page's root view serves as its key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.bralerix.ui.detail;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import ui.binding.PreviewItemBinding;

public final class PreviewPagerAdapter extends PagerAdapter {
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let DetailActivity start in the middle and scroll both ways; the
        // pager only asks for the pages near the current one.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Inflated without being attached, so that it can be added below with explicit full-size
        // layout params.
        PreviewItemBinding binding = PreviewItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        if (UnlockStateKt.isWhatsAppPage(position)) {
            binding.titleText.setText(R.string.whatsapp);
            binding.titleText.setBackgroundResource(R.drawable.bg_keyboard_more_tag_wa);
            binding.previewImage.setImageResource(R.drawable.keyboard_preview_screenshot_wa);
        }
        else if (UnlockStateKt.isTelegramPage(position)) {
            binding.titleText.setText(R.string.telegram);
            binding.titleText.setBackgroundResource(R.drawable.bg_keyboard_more_tag_tg);
            binding.previewImage.setImageResource(R.drawable.keyboard_preview_screenshot_tg);
        }
        else {
            binding.titleText.setText(R.string.all);
            binding.titleText.setBackgroundResource(R.drawable.bg_keyboard_more_tag_all);
            binding.previewImage.setImageResource(R.drawable.keyboard_preview_screenshot);
        }
        // -1 is MATCH_PARENT for both width and height.
        viewGroup.addView(binding.getRoot(), new ViewGroup.LayoutParams(-1, -1));
        return binding.getRoot();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }
}
