/*
 * Binds the guide_fragment layout: under a LinearLayout root it finds an ad container, a Lottie
 * animation, a ripple apply button and a hand image and keeps them in final fields. inflate builds
 * the view without attaching it, adds it to the parent when asked, then hands it to bind. bind
 * throws if any of the four ids is absent, so a caller never gets a binding with a null view.
 */
package app.core.shared.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.view.RippleTextView;

public final class GuideBinding implements ViewBinding {
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final RippleTextView applyV;

    @NonNull
    public final ImageView handIV;

    @NonNull
    private final LinearLayout root;

    private GuideBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull LottieAnimationView animationView, @NonNull RippleTextView applyV,
            @NonNull ImageView handIV) {
        this.root = rootView;
        this.adContainer = adContainer;
        this.animationView = animationView;
        this.applyV = applyV;
        this.handIV = handIV;
    }

    @NonNull
    public static GuideBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared error path; id is set before each
        // lookup, so after a break it names the first missing view.
        missingId: {
            id = R.id.adContainer;
            FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.animationView;
            LottieAnimationView animationView = rootView.findViewById(R.id.animationView);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.applyV;
            RippleTextView applyV = rootView.findViewById(R.id.applyV);
            if (applyV == null) {
                break missingId;
            }

            id = R.id.handIV;
            ImageView handIV = rootView.findViewById(R.id.handIV);
            if (handIV == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; the layout's top view must be a
            // LinearLayout or this cast throws ClassCastException.
            return new GuideBinding((LinearLayout) rootView, adContainer, animationView, applyV, handIV);
        }
        // getResourceName returns the id's full name in the form package:type/entry for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GuideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params; the view
        // is added below only when asked, and a null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.guide_fragment, parent, false);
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
