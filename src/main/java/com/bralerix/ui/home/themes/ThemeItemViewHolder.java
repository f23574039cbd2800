/*
 * Base row for the theme lists. It wires a click on the whole item view to the given callback and
 * loads the theme's thumbnail into whatever preview view a subclass supplies. bindTheme records
 * the bound theme, so a click always reports the item currently shown in a recycled row.
 */
package com.bralerix.ui.home.themes;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.data.model.StatefulTheme;
import com.bralerix.data.model.Theme;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public abstract class ThemeItemViewHolder extends RecyclerView.ViewHolder {
   private final kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit> itemClick;
   /**
    * Updated on every bind; it is null until the first bind, and a click in that state is ignored.
    */
   private StatefulTheme currentTheme;

   public ThemeItemViewHolder(View itemView, kotlin.jvm.functions.Function1<? super StatefulTheme, kotlin.Unit> itemClick) {
      super(itemView);
      this.itemClick = (kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit>) itemClick;
      itemView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ThemeItemViewHolder.onItemClicked(ThemeItemViewHolder.this, view);
         }
      });
   }

   /**
    * Reads the theme at click time instead of capturing it, so a reused holder reports its latest
    * item.
    */
   private static final void onItemClicked(ThemeItemViewHolder holder, View view) {
      StatefulTheme theme = holder.currentTheme;
      if (theme != null) {
         holder.itemClick.invoke(theme);
      }

   }

   protected abstract ImageView getPreviewView();

   /**
    * Loads the thumbnail as a bitmap, shows the placeholder drawable until it arrives, and rounds
    * the corners by the dimension resource's pixel size with a margin of 0.
    */
   public void bindTheme(StatefulTheme statefulTheme) {
      this.currentTheme = statefulTheme;
      Theme theme = statefulTheme.getTheme();
      int cornerRadius = this.itemView.getResources().getDimensionPixelSize(R.dimen.more_apps_item_corner);
      Glide.with(this.itemView.getContext()).load(theme.getThumbUrl()).asBitmap().placeholder(R.drawable.promotion_theme_placeholder).transform(new RoundedCornersTransformation(this.itemView.getContext(), cornerRadius, 0)).into(this.getPreviewView());
   }
}
