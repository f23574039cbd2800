/*
 * Binds the item_theme_card layout: a LinearLayout root holding a name text view and a preview
 * image. bind looks up both ids in order and throws with the name of the first missing one.
 * inflate creates the view unattached, adds it to the parent only when asked, and then binds it.
 */
package app.core.shared.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class ItemThemeCardBinding implements ViewBinding {
    @NonNull
    public final TextView nameTV;

    @NonNull
    public final ImageView previewIV;

    @NonNull
    private final LinearLayout root;

    private ItemThemeCardBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTV,
            @NonNull ImageView previewIV) {
        this.root = rootView;
        this.nameTV = nameTV;
        this.previewIV = previewIV;
    }

    @NonNull
    public static ItemThemeCardBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so the error after a break names the view that was not
        // found, nameTV being checked first.
        missingId: {
            id = R.id.nameTV;
            TextView nameTV = rootView.findViewById(R.id.nameTV);
            if (nameTV == null) {
                break missingId;
            }

            id = R.id.previewIV;
            ImageView previewIV = rootView.findViewById(R.id.previewIV);
            if (previewIV == null) {
                break missingId;
            }

            // The layout's top view must be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ItemThemeCardBinding((LinearLayout) rootView, nameTV, previewIV);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemThemeCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent together with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.item_theme_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
