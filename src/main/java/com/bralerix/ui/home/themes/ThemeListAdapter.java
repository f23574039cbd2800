package com.bralerix.ui.home.themes;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;

import com.bralerix.data.model.StatefulTheme;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeListAdapter extends RecyclerView.Adapter<ThemeItemViewHolder> {
   private final c.h.a.b_2<StatefulTheme, c.d_2> itemClick;
   private final ArrayList<StatefulTheme> themes;

   public ThemeListAdapter(c.h.a.b_2<? super StatefulTheme, c.d_2> itemClick) {
      super();
      this.itemClick = (c.h.a.b_2<StatefulTheme, c.d_2>) itemClick;
      this.themes = new ArrayList();
   }

   protected final c.h.a.b_2<StatefulTheme, c.d_2> getItemClick() {
      return this.itemClick;
   }

   @Override
   public void onBindViewHolder(ThemeItemViewHolder holder, int position) {
      StatefulTheme theme = this.themes.get(position);
      holder.bindTheme(theme);
   }

   @SuppressLint({"NotifyDataSetChanged"})
   public final void replaceThemes(List<StatefulTheme> items) {
      this.themes.clear();
      this.themes.addAll(items);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.themes.size();
   }
}
