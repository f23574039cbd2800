/*
 * Gives typed access to the exit_app_dialog_fragment layout. inflate builds the layout and passes
 * its root to bind, which looks up the ad container, app list, progress bar and the two text
 * buttons by id, then hands them to the private constructor. A missing child makes bind throw with
 * that view's resource name.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class ExitDialogBinding implements ViewBinding {
    /**
     * Found under R.id.adLayout.
     */
    @NonNull
    public final FrameLayout adLayout;

    /**
     * Found under R.id.appsRV.
     */
    @NonNull
    public final RecyclerView appsList;

    /**
     * Found under R.id.loadingPB.
     */
    @NonNull
    public final ProgressBar loadingProgress;

    /**
     * Found under R.id.noTV.
     */
    @NonNull
    public final TextView noText;

    /**
     * Found under R.id.okTV.
     */
    @NonNull
    public final TextView okText;

    @NonNull
    private final FrameLayout root;

    private ExitDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adLayout,
            @NonNull RecyclerView appsList, @NonNull ProgressBar loadingProgress,
            @NonNull TextView noText, @NonNull TextView okText) {
        this.root = rootView;
        this.adLayout = adLayout;
        this.appsList = appsList;
        this.loadingProgress = loadingProgress;
        this.noText = noText;
        this.okText = okText;
    }

    @NonNull
    public static ExitDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order, and the first null breaks out with id naming that view; later
        // views are not searched.
        missingId: {
            id = R.id.adLayout;
            FrameLayout adLayout = rootView.findViewById(R.id.adLayout);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.appsRV;
            RecyclerView appsList = rootView.findViewById(R.id.appsRV);
            if (appsList == null) {
                break missingId;
            }

            id = R.id.loadingPB;
            ProgressBar loadingProgress = rootView.findViewById(R.id.loadingPB);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.noTV;
            TextView noText = rootView.findViewById(R.id.noTV);
            if (noText == null) {
                break missingId;
            }

            id = R.id.okTV;
            TextView okText = rootView.findViewById(R.id.okTV);
            if (okText == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout; any other type throws ClassCastException
            // here.
            return new ExitDialogBinding((FrameLayout) rootView, adLayout, appsList, loadingProgress, noText, okText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that parent only provides layout params; attachToParent then
        // adds the view explicitly, and a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.exit_app_dialog_fragment, parent, false);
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
