/*
 * Holds the theme list for both row styles and binds each position to its holder through
 * bindTheme. Subclasses choose the holder type in onCreateViewHolder and pass on the shared click
 * callback. The list is owned by the adapter and is changed only through replaceThemes.
 */
package com.bralerix.ui.home.themes;

import android.annotation.SuppressLint;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.data.model.StatefulTheme;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeListAdapter extends RecyclerView.Adapter<ThemeItemViewHolder> {
   private final kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit> itemClick;
   private final ArrayList<StatefulTheme> themes;

   public ThemeListAdapter(kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super();
      this.itemClick = (kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit>) itemClick;
      this.themes = new ArrayList();
   }

   protected final kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit> getItemClick() {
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
