package com.bralerix.ui.home.themes;

import android.view.ViewGroup;

import com.bralerix.data.model.StatefulTheme;

public final class CustomizeThemeAdapter extends ThemeListAdapter {
   public CustomizeThemeAdapter(c.h.a.b_2<? super StatefulTheme, c.d_2> itemClick) {
      super(itemClick);
   }

   @Override
   public ThemeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return ThemeCardViewHolder.factory.create(parent, this.getItemClick());
   }
}
