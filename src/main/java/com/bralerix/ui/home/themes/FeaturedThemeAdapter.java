/*
 * Adapter that fills its list with image-only rows, each built by ThemeImageViewHolder's factory
 * and given this adapter's click callback.
 */
package com.bralerix.ui.home.themes;

import android.view.ViewGroup;

import com.bralerix.data.model.StatefulTheme;

public final class FeaturedThemeAdapter extends ThemeListAdapter {
   public FeaturedThemeAdapter(kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super(itemClick);
   }

   @Override
   public ThemeImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return ThemeImageViewHolder.factory.create(parent, this.getItemClick());
   }
}
