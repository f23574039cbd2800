/*
 * Gives typed access to the exit_app_apps_item layout: inflate builds the layout, and bind finds
 * its name text and preview image by id and wraps them with the RatioFrameLayout root. bind throws
 * when either child is absent.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.widgets.RatioFrameLayout;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class ExitAppItemBinding implements ViewBinding {
    /**
     * Found under R.id.nameTV.
     */
    @NonNull
    public final TextView nameText;

    /**
     * Found under R.id.previewIV.
     */
    @NonNull
    public final ImageView previewImage;

    @NonNull
    private final RatioFrameLayout root;

    private ExitAppItemBinding(@NonNull RatioFrameLayout rootView, @NonNull TextView nameText,
            @NonNull ImageView previewImage) {
        this.root = rootView;
        this.nameText = nameText;
        this.previewImage = previewImage;
    }

    @NonNull
    public static ExitAppItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of the block with id set to the view that was not found.
        missingId: {
            id = R.id.nameTV;
            TextView nameText = rootView.findViewById(R.id.nameTV);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.previewIV;
            ImageView previewImage = rootView.findViewById(R.id.previewIV);
            if (previewImage == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the passed view is not a
            // RatioFrameLayout.
            return new ExitAppItemBinding((RatioFrameLayout) rootView, nameText, previewImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ExitAppItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens below, and a null parent with
        // attachToParent set throws NullPointerException.
        View root = inflater.inflate(R.layout.exit_app_apps_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RatioFrameLayout getRoot() {
        return root;
    }
}
