/*
 * Gives typed access to the detail_item layout: inflate builds it, and bind finds the preview
 * image and title text by id and wraps them with the LinearLayout root. bind throws when either
 * child is absent.
 */
package ui.binding;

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

public final class PreviewItemBinding implements ViewBinding {
    /**
     * Found under R.id.previewIV.
     */
    @NonNull
    public final ImageView previewImage;

    @NonNull
    private final LinearLayout root;

    /**
     * Found under R.id.titleTV.
     */
    @NonNull
    public final TextView titleText;

    private PreviewItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView previewImage,
            @NonNull TextView titleText) {
        this.root = rootView;
        this.previewImage = previewImage;
        this.titleText = titleText;
    }

    @NonNull
    public static PreviewItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id set to the view that was not found, which names it in
        // the exception.
        missingId: {
            id = R.id.previewIV;
            ImageView previewImage = rootView.findViewById(R.id.previewIV);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.titleTV;
            TextView titleText = rootView.findViewById(R.id.titleTV);
            if (titleText == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the passed view is not a LinearLayout.
            return new PreviewItemBinding((LinearLayout) rootView, previewImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PreviewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detail_item without attaching, so parent only gives layout params; a null
        // parent with attachToParent set throws NullPointerException.
        View root = inflater.inflate(R.layout.detail_item, parent, false);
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
