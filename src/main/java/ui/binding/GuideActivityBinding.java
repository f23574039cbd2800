/*
 * Gives typed access to the guide_activity layout. inflate builds the layout and passes its root
 * to bind, which resolves the background, close icon, continue button, description, hand icon,
 * page indicator and auto-scrolling pager by id. The private constructor stores them as final
 * fields. bind throws on the first absent child, so callers never receive a binding with a null
 * view.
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
import com.bralerix.plugin.view.RippleTextView;
import com.bralerix.plugin.view.viewpager.AutoScrollViewPager;
import com.bralerix.plugin.view.viewpager.indicator.CirclePageIndicator;

public final class GuideActivityBinding implements ViewBinding {
    /**
     * Found under R.id.bgIV.
     */
    @NonNull
    public final ImageView backgroundImage;

    /**
     * Found under R.id.closeIV.
     */
    @NonNull
    public final ImageView closeIcon;

    /**
     * Found under R.id.continueTV.
     */
    @NonNull
    public final RippleTextView continueText;

    /**
     * Found under R.id.descTV.
     */
    @NonNull
    public final TextView descText;

    @NonNull
    public final ImageView handIcon;

    /**
     * Found under R.id.indicator.
     */
    @NonNull
    public final CirclePageIndicator pageIndicator;

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final AutoScrollViewPager viewPager;

    private GuideActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImage,
            @NonNull ImageView closeIcon, @NonNull RippleTextView continueText,
            @NonNull TextView descText, @NonNull ImageView handIcon,
            @NonNull CirclePageIndicator pageIndicator, @NonNull AutoScrollViewPager viewPager) {
        this.root = rootView;
        this.backgroundImage = backgroundImage;
        this.closeIcon = closeIcon;
        this.continueText = continueText;
        this.descText = descText;
        this.handIcon = handIcon;
        this.pageIndicator = pageIndicator;
        this.viewPager = viewPager;
    }

    @NonNull
    public static GuideActivityBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of the labeled block with id naming the absent view.
        missingId: {
            id = R.id.bgIV;
            ImageView backgroundImage = rootView.findViewById(R.id.bgIV);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.closeIV;
            ImageView closeIcon = rootView.findViewById(R.id.closeIV);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.continueTV;
            RippleTextView continueText = rootView.findViewById(R.id.continueTV);
            if (continueText == null) {
                break missingId;
            }

            id = R.id.descTV;
            TextView descText = rootView.findViewById(R.id.descTV);
            if (descText == null) {
                break missingId;
            }

            id = R.id.handIV;
            ImageView handIcon = rootView.findViewById(R.id.handIV);
            if (handIcon == null) {
                break missingId;
            }

            id = R.id.indicator;
            CirclePageIndicator pageIndicator = rootView.findViewById(R.id.indicator);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            AutoScrollViewPager viewPager = rootView.findViewById(R.id.viewPager);
            if (viewPager == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the passed view is not a FrameLayout.
            return new GuideActivityBinding((FrameLayout) rootView, backgroundImage, closeIcon,
                    continueText, descText, handIcon, pageIndicator, viewPager);
        }
        // Reached only through a break; the id is turned into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given a container's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params; attachToParent then
        // adds it explicitly, and a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.guide_activity, parent, false);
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
