/*
 * Adapter that fills its list with card-style rows, each built by ThemeCardViewHolder's factory
 * and given this adapter's click callback.
 */
package com.bralerix.ui.home.themes;

import android.view.ViewGroup;

import com.bralerix.data.model.StatefulTheme;

public final class CustomizeThemeAdapter extends ThemeListAdapter {
   public CustomizeThemeAdapter(kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super(itemClick);
   }

   @Override
   public ThemeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return ThemeCardViewHolder.factory.create(parent, this.getItemClick());
   }
}
