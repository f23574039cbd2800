/*
 * Card-style theme row that adds the theme's name to the rounded preview image drawn by
 * ThemeItemViewHolder. It keeps the inflated binding so bindTheme can reach the name text view.
 * CustomizeThemeAdapter creates it through the shared factory instance.
 */
package com.bralerix.ui.home.themes;

import app.core.shared.databinding.ItemThemeCardBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.data.model.StatefulTheme;

public final class ThemeCardViewHolder extends ThemeItemViewHolder {
   public static final ThemeCardViewHolder.Factory factory = new ThemeCardViewHolder.Factory();
   private final ItemThemeCardBinding binding;
   private final ImageView previewView;

   public ThemeCardViewHolder(ItemThemeCardBinding binding, kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super(binding.getRoot(), itemClick);
      this.binding = binding;
      this.previewView = binding.previewIV;
   }

   @Override
   protected ImageView getPreviewView() {
      return this.previewView;
   }

   @Override
   public void bindTheme(StatefulTheme statefulTheme) {
      super.bindTheme(statefulTheme);
      this.binding.nameTV.setText(statefulTheme.getTheme().getName());
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Inflates without attaching to the parent, since RecyclerView adds the row view itself.
       */
      public final ThemeCardViewHolder create(ViewGroup parent, kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         ItemThemeCardBinding binding = ItemThemeCardBinding.inflate(inflater, parent, false);
         return new ThemeCardViewHolder(binding, itemClick);
      }
   }
}
