/*
 * Gives typed access to the guide_item layout: bind finds the single RatioImageView under
 * R.id.guideIV and wraps it with the FrameLayout root, throwing when the image is absent.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.common.widgets.RatioImageView;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class GuideItemBinding implements ViewBinding {
    @NonNull
    public final RatioImageView guideImage;

    @NonNull
    private final FrameLayout root;

    private GuideItemBinding(@NonNull FrameLayout rootView, @NonNull RatioImageView guideImage) {
        this.root = rootView;
        this.guideImage = guideImage;
    }

    @NonNull
    public static GuideItemBinding bind(@NonNull View rootView) {
        // With only one lookup, the labeled block used by the other bindings is not needed here.
        int id = R.id.guideIV;
        RatioImageView guideImage = rootView.findViewById(R.id.guideIV);
        if (guideImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casting the root throws ClassCastException when the passed view is not a FrameLayout.
        return new GuideItemBinding((FrameLayout) rootView, guideImage);
    }

    @NonNull
    public static GuideItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachToParent adds the view explicitly, and a
        // null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.guide_item, parent, false);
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
