/*
 * Theme row that shows only the preview image, which ThemeItemViewHolder loads with rounded
 * corners. It has no bind logic of its own; it only supplies the preview view from its binding.
 * FeaturedThemeAdapter creates it through the shared factory instance.
 */
package com.bralerix.ui.home.themes;

import app.core.shared.databinding.ItemThemeImageBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.data.model.StatefulTheme;

public final class ThemeImageViewHolder extends ThemeItemViewHolder {
   public static final ThemeImageViewHolder.Factory factory = new ThemeImageViewHolder.Factory();
   private final ImageView previewView;

   public ThemeImageViewHolder(ItemThemeImageBinding binding, kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super(binding.getRoot(), itemClick);
      this.previewView = binding.previewIV;
   }

   @Override
   protected ImageView getPreviewView() {
      return this.previewView;
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Inflates without attaching to the parent, since RecyclerView adds the row view itself.
       */
      public final ThemeImageViewHolder create(ViewGroup parent, kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         ItemThemeImageBinding binding = ItemThemeImageBinding.inflate(inflater, parent, false);
         return new ThemeImageViewHolder(binding, itemClick);
      }
   }
}
