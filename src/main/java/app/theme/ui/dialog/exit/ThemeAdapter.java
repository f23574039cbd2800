/*
 * RecyclerView adapter that shows themes as rounded thumbnail images loaded with Glide and passes
 * the tapped theme to a callback. Each holder keeps the theme it was last bound to. The click
 * listener, set once when the holder is built, reads that field at tap time, so a recycled holder
 * reports whatever it currently shows. Holders are built through the static Companion factory,
 * which inflates the item layout without attaching it. The list is held by reference, so changes
 * to it reach the adapter directly.
 */
package app.theme.ui.dialog.exit;

import ui.binding.ExitAppItemBinding;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.data.model.StatefulTheme;
import com.bralerix.data.model.Theme;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * Positions index this list directly, so its size must match what RecyclerView was last told.
     */
    private final List<StatefulTheme> themes;
    private final Function1<StatefulTheme, Unit> itemClick;

    public ThemeAdapter(List<StatefulTheme> themes, Function1<? super StatefulTheme, Unit> itemClick) {
        this.themes = themes;
        // The wildcard parameter is narrowed by an unchecked cast so the callback can be stored
        // and handed to each holder as one type.
        this.itemClick = (Function1<StatefulTheme, Unit>) itemClick;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        holder.bind(themes.get(position));
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return ThemeViewHolder.Companion.create(parent, itemClick);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public static final class ThemeViewHolder extends RecyclerView.ViewHolder {

        private final ExitAppItemBinding binding;
        private final Function1<StatefulTheme, Unit> itemClick;

        /**
         * This is null until the first bind, and taps before then are ignored.
         */
        private StatefulTheme theme;

        public ThemeViewHolder(ExitAppItemBinding binding, Function1<? super StatefulTheme, Unit> itemClick) {
            super(binding.getRoot());
            this.binding = binding;
            this.itemClick = (Function1<StatefulTheme, Unit>) itemClick;
        }

        {
            // The instance initializer runs right after super sets itemView, so the listener is
            // attached once per holder and only reads the holder's fields when a tap happens.
            itemView.setOnClickListener(view -> onItemClick(this, view));
        }

        public static final ThemeViewHolderFactory Companion = new ThemeViewHolderFactory();

        private static final void onItemClick(final ThemeViewHolder holder, View view) {
            StatefulTheme theme = holder.theme;
            // This guard handles a tap on a holder that has not been bound yet.
            if (theme != null) {
                holder.itemClick.invoke(theme);
            }
        }

        public final void bind(StatefulTheme statefulTheme) {
            theme = statefulTheme;

            Theme theme = statefulTheme.getTheme();
            // The corner radius is read in pixels from a dimension resource.
            int cornerSize = this.itemView.getResources().getDimensionPixelSize(R.dimen.more_apps_item_corner);

            // The placeholder shows until the bitmap arrives, which is then clipped to rounded
            // corners of cornerSize pixels with a margin of 0.
            Glide.with(this.itemView.getContext())
                    .load(theme.getThumbUrl())
                    .asBitmap()
                    .placeholder(R.drawable.promotion_theme_placeholder)
                    .transform(new RoundedCornersTransformation(this.itemView.getContext(), cornerSize,0))
                    .into(binding.previewImage);
        }

        public static final class ThemeViewHolderFactory {
            /**
             * The private constructor leaves Companion as the only factory instance.
             */
            private ThemeViewHolderFactory() {

            }

            public final ThemeViewHolder create(ViewGroup viewGroup, Function1<? super StatefulTheme, Unit> itemClick) {
                LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
                // Passing false leaves attaching to RecyclerView, while the parent still supplies
                // the layout params.
                ExitAppItemBinding binding = ExitAppItemBinding.inflate(layoutInflater, viewGroup, false);
                return new ThemeViewHolder(binding, itemClick);
            }
        }
    }
}
