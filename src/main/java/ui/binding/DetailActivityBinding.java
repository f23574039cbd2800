/*
 * Gives typed access to the views of the detail_activity layout. inflate builds the layout and
 * hands its root to bind, which finds each required child by id and passes them all to the private
 * constructor. The object exposes those children as final fields and the root through getRoot. If
 * any of those ids is absent, bind throws instead of returning a partial binding.
 */
package ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.view.RippleTextView;

public final class DetailActivityBinding implements ViewBinding {
    /**
     * Found under R.id.applyTV.
     */
    @NonNull
    public final TextView applyText;

    @NonNull
    public final ImageView backIcon;

    /**
     * Found under R.id.bgIV.
     */
    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final FrameLayout ctaLayout;

    @NonNull
    public final ImageView handIcon;

    /**
     * A ProgressBar, found under R.id.loadingIV.
     */
    @NonNull
    public final ProgressBar loadingIndicator;

    /**
     * Found under R.id.rippleTV.
     */
    @NonNull
    public final RippleTextView rippleText;

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Found under R.id.unlockIV.
     */
    @NonNull
    public final ImageView unlockIcon;

    @NonNull
    public final FrameLayout unlockLayout;

    /**
     * Found under R.id.unlockTV.
     */
    @NonNull
    public final TextView unlockText;

    @NonNull
    public final ViewPager viewPager;

    private DetailActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView applyText,
            @NonNull ImageView backIcon, @NonNull ImageView backgroundImage,
            @NonNull FrameLayout ctaLayout, @NonNull ImageView handIcon,
            @NonNull ProgressBar loadingIndicator, @NonNull RippleTextView rippleText,
            @NonNull LinearLayout toolbar, @NonNull ImageView unlockIcon,
            @NonNull FrameLayout unlockLayout, @NonNull TextView unlockText,
            @NonNull ViewPager viewPager) {
        this.root = rootView;
        this.applyText = applyText;
        this.backIcon = backIcon;
        this.backgroundImage = backgroundImage;
        this.ctaLayout = ctaLayout;
        this.handIcon = handIcon;
        this.loadingIndicator = loadingIndicator;
        this.rippleText = rippleText;
        this.toolbar = toolbar;
        this.unlockIcon = unlockIcon;
        this.unlockLayout = unlockLayout;
        this.unlockText = unlockText;
        this.viewPager = viewPager;
    }

    @NonNull
    public static DetailActivityBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each failed lookup breaks out with id still holding the missing view's
        // id, which the code after the block turns into a resource name for the exception message.
        missingId: {
            id = R.id.applyTV;
            TextView applyText = rootView.findViewById(R.id.applyTV);
            if (applyText == null) {
                break missingId;
            }

            id = R.id.backIV;
            ImageView backIcon = rootView.findViewById(R.id.backIV);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.bgIV;
            ImageView backgroundImage = rootView.findViewById(R.id.bgIV);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.ctaLayout;
            FrameLayout ctaLayout = rootView.findViewById(R.id.ctaLayout);
            if (ctaLayout == null) {
                break missingId;
            }

            id = R.id.handIV;
            ImageView handIcon = rootView.findViewById(R.id.handIV);
            if (handIcon == null) {
                break missingId;
            }

            id = R.id.loadingIV;
            ProgressBar loadingIndicator = rootView.findViewById(R.id.loadingIV);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.rippleTV;
            RippleTextView rippleText = rootView.findViewById(R.id.rippleTV);
            if (rippleText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.unlockIV;
            ImageView unlockIcon = rootView.findViewById(R.id.unlockIV);
            if (unlockIcon == null) {
                break missingId;
            }

            id = R.id.unlockLayout;
            FrameLayout unlockLayout = rootView.findViewById(R.id.unlockLayout);
            if (unlockLayout == null) {
                break missingId;
            }

            id = R.id.unlockTV;
            TextView unlockText = rootView.findViewById(R.id.unlockTV);
            if (unlockText == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(R.id.viewPager);
            if (viewPager == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so passing a view of another type throws
            // ClassCastException even when every child was found.
            return new DetailActivityBinding((RelativeLayout) rootView, applyText, backIcon,
                    backgroundImage, ctaLayout, handIcon, loadingIndicator, rippleText, toolbar,
                    unlockIcon, unlockLayout, unlockText, viewPager);
        }
        // Reached only through a break, so id names the first child that was not found, in lookup
        // order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root view is not attached to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so parent only supplies layout params; the view is
        // added by hand when attachToParent is set, and a null parent then throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
