/*
 * Binds the item_theme_image layout: a FrameLayout root with a single RatioImageView. Having only
 * one view, bind checks it directly instead of using the labeled block found in the multi-view
 * bindings, and inflate creates the view, attaches it when asked and binds it.
 */
package app.core.shared.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.common.widgets.RatioImageView;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class ItemThemeImageBinding implements ViewBinding {
    @NonNull
    public final RatioImageView previewIV;

    @NonNull
    private final FrameLayout root;

    private ItemThemeImageBinding(@NonNull FrameLayout rootView, @NonNull RatioImageView previewIV) {
        this.root = rootView;
        this.previewIV = previewIV;
    }

    @NonNull
    public static ItemThemeImageBinding bind(@NonNull View rootView) {
        int id = R.id.previewIV;
        RatioImageView previewIV = rootView.findViewById(R.id.previewIV);
        // A missing previewIV throws at once with the full resource name of the id.
        if (previewIV == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The layout's top view must be a FrameLayout, or the cast throws ClassCastException.
        return new ItemThemeImageBinding((FrameLayout) rootView, previewIV);
    }

    @NonNull
    public static ItemThemeImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.item_theme_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
