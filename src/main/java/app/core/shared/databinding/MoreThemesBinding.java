/*
 * Binds the more_themes_fragment layout: an ad container and two RecyclerViews under a
 * LinearLayout root. bind looks up adContainer, customizeRV and featuredRV in that order and
 * throws naming the first that is absent. inflate creates the view without attaching it, adds it
 * to the parent only when asked, and then binds it.
 */
package app.core.shared.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class MoreThemesBinding implements ViewBinding {
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final RecyclerView customizeRV;

    @NonNull
    public final RecyclerView featuredRV;

    @NonNull
    private final LinearLayout root;

    /**
     * Both list views share the type RecyclerView, so swapping customizeRV and featuredRV here or
     * in the bind call would still compile.
     */
    private MoreThemesBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull RecyclerView customizeRV, @NonNull RecyclerView featuredRV) {
        this.root = rootView;
        this.adContainer = adContainer;
        this.customizeRV = customizeRV;
        this.featuredRV = featuredRV;
    }

    @NonNull
    public static MoreThemesBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so a break reports exactly the view that was not
        // found.
        missingId: {
            id = R.id.adContainer;
            FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.customizeRV;
            RecyclerView customizeRV = rootView.findViewById(R.id.customizeRV);
            if (customizeRV == null) {
                break missingId;
            }

            id = R.id.featuredRV;
            RecyclerView featuredRV = rootView.findViewById(R.id.featuredRV);
            if (featuredRV == null) {
                break missingId;
            }

            // The layout's top view must be a LinearLayout, or this cast throws
            // ClassCastException.
            return new MoreThemesBinding((LinearLayout) rootView, adContainer, customizeRV, featuredRV);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MoreThemesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.more_themes_fragment, parent, false);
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
