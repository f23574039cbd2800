/*
 * View binding for the install dialog layout. inflate inflates install_dialog_fragment, and bind
 * looks up its six child views by id and keeps them in final fields next to the FrameLayout root.
 * bind checks the views in a fixed order and stops at the first one that is absent, so a caller
 * gets either a complete binding or an exception naming that view.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class InstallDialogBinding implements ViewBinding {
    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView descText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView installText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    private final FrameLayout root;

    private InstallDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIcon,
            @NonNull TextView descText, @NonNull ImageView iconImage, @NonNull TextView installText,
            @NonNull TextView nameText, @NonNull ImageView previewImage) {
        this.root = rootView;
        this.closeIcon = closeIcon;
        this.descText = descText;
        this.iconImage = iconImage;
        this.installText = installText;
        this.nameText = nameText;
        this.previewImage = previewImage;
    }

    @NonNull
    public static InstallDialogBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump to the error path with id still holding
        // the view that was not found; reaching the return skips that path.
        missingId: {
            id = R.id.closeIV;
            ImageView closeIcon = rootView.findViewById(R.id.closeIV);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.descTV;
            TextView descText = rootView.findViewById(R.id.descTV);
            if (descText == null) {
                break missingId;
            }

            id = R.id.iconIV;
            ImageView iconImage = rootView.findViewById(R.id.iconIV);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.installTV;
            TextView installText = rootView.findViewById(R.id.installTV);
            if (installText == null) {
                break missingId;
            }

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

            // The cast requires the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new InstallDialogBinding((FrameLayout) rootView, closeIcon, descText, iconImage,
                    installText, nameText, previewImage);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static InstallDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and adding the view by hand makes the inflated layout itself
        // the view given to bind, not the parent. When attachToParent is true, parent must not be
        // null.
        View root = inflater.inflate(R.layout.install_dialog_fragment, parent, false);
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
