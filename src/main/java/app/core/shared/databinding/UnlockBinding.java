/*
 * Binds the unlock_fragment layout: under a ScrollView root it finds an ad container, an outer
 * card frame, two unlock frames and two matching view groups, each made of a card frame, a
 * progress bar, a lock image and two text views. bind looks the fourteen ids up one by one and
 * throws with the name of the first missing view. inflate creates the view unattached, adds it to
 * the parent when asked, and binds it.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class UnlockBinding implements ViewBinding {
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final FrameLayout allCardView;

    /**
     * The tg-prefixed fields form one group: card frame, progress bar, lock image and two text
     * views; the wa-prefixed fields repeat the same five types in the same order.
     */
    @NonNull
    public final FrameLayout tgCardView;

    @NonNull
    public final ProgressBar tgLoadingView;

    @NonNull
    public final ImageView tgLockView;

    @NonNull
    public final TextView tgUnlockedView;

    @NonNull
    public final TextView tgWatchAdView;

    /**
     * Private and reached through getRoot; typed ScrollView, so the layout's top view must be one.
     */
    @NonNull
    private final ScrollView root;

    /**
     * The two unlock frames are looked up after the tg group and before the wa group in bind.
     */
    @NonNull
    public final FrameLayout unlockTGLayout;

    @NonNull
    public final FrameLayout unlockWALayout;

    @NonNull
    public final FrameLayout waCardView;

    @NonNull
    public final ProgressBar waLoadingView;

    @NonNull
    public final ImageView waLockView;

    @NonNull
    public final TextView waUnlockedView;

    @NonNull
    public final TextView waWatchAdView;

    /**
     * Parameters follow the fields in alphabetical order, which is also bind's lookup and argument
     * order; many share a type, so a swap of two same-typed arguments would compile and bind the
     * wrong view.
     */
    private UnlockBinding(@NonNull ScrollView rootView, @NonNull FrameLayout adContainer,
            @NonNull FrameLayout allCardView, @NonNull FrameLayout tgCardView,
            @NonNull ProgressBar tgLoadingView, @NonNull ImageView tgLockView,
            @NonNull TextView tgUnlockedView, @NonNull TextView tgWatchAdView,
            @NonNull FrameLayout unlockTGLayout, @NonNull FrameLayout unlockWALayout,
            @NonNull FrameLayout waCardView, @NonNull ProgressBar waLoadingView,
            @NonNull ImageView waLockView, @NonNull TextView waUnlockedView,
            @NonNull TextView waWatchAdView) {
        this.root = rootView;
        this.adContainer = adContainer;
        this.allCardView = allCardView;
        this.tgCardView = tgCardView;
        this.tgLoadingView = tgLoadingView;
        this.tgLockView = tgLockView;
        this.tgUnlockedView = tgUnlockedView;
        this.tgWatchAdView = tgWatchAdView;
        this.unlockTGLayout = unlockTGLayout;
        this.unlockWALayout = unlockWALayout;
        this.waCardView = waCardView;
        this.waLoadingView = waLoadingView;
        this.waLockView = waLockView;
        this.waUnlockedView = waUnlockedView;
        this.waWatchAdView = waWatchAdView;
    }

    @NonNull
    public static UnlockBinding bind(@NonNull View rootView) {
        int id;
        // A single labeled block handles all fourteen lookups; id is updated before each one, so
        // the error names the first missing view.
        missingId: {
            id = R.id.adContainer;
            FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.allCardView;
            FrameLayout allCardView = rootView.findViewById(R.id.allCardView);
            if (allCardView == null) {
                break missingId;
            }

            id = R.id.tgCardView;
            FrameLayout tgCardView = rootView.findViewById(R.id.tgCardView);
            if (tgCardView == null) {
                break missingId;
            }

            id = R.id.tgLoadingView;
            ProgressBar tgLoadingView = rootView.findViewById(R.id.tgLoadingView);
            if (tgLoadingView == null) {
                break missingId;
            }

            id = R.id.tgLockView;
            ImageView tgLockView = rootView.findViewById(R.id.tgLockView);
            if (tgLockView == null) {
                break missingId;
            }

            id = R.id.tgUnlockedView;
            TextView tgUnlockedView = rootView.findViewById(R.id.tgUnlockedView);
            if (tgUnlockedView == null) {
                break missingId;
            }

            id = R.id.tgWatchAdView;
            TextView tgWatchAdView = rootView.findViewById(R.id.tgWatchAdView);
            if (tgWatchAdView == null) {
                break missingId;
            }

            id = R.id.unlockTGLayout;
            FrameLayout unlockTGLayout = rootView.findViewById(R.id.unlockTGLayout);
            if (unlockTGLayout == null) {
                break missingId;
            }

            id = R.id.unlockWALayout;
            FrameLayout unlockWALayout = rootView.findViewById(R.id.unlockWALayout);
            if (unlockWALayout == null) {
                break missingId;
            }

            id = R.id.waCardView;
            FrameLayout waCardView = rootView.findViewById(R.id.waCardView);
            if (waCardView == null) {
                break missingId;
            }

            id = R.id.waLoadingView;
            ProgressBar waLoadingView = rootView.findViewById(R.id.waLoadingView);
            if (waLoadingView == null) {
                break missingId;
            }

            id = R.id.waLockView;
            ImageView waLockView = rootView.findViewById(R.id.waLockView);
            if (waLockView == null) {
                break missingId;
            }

            id = R.id.waUnlockedView;
            TextView waUnlockedView = rootView.findViewById(R.id.waUnlockedView);
            if (waUnlockedView == null) {
                break missingId;
            }

            id = R.id.waWatchAdView;
            TextView waWatchAdView = rootView.findViewById(R.id.waWatchAdView);
            if (waWatchAdView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; a top view that is not a ScrollView makes
            // this cast throw ClassCastException.
            return new UnlockBinding((ScrollView) rootView, adContainer, allCardView, tgCardView,
                    tgLoadingView, tgLockView, tgUnlockedView, tgWatchAdView, unlockTGLayout,
                    unlockWALayout, waCardView, waLoadingView, waLockView, waUnlockedView,
                    waWatchAdView);
        }
        // getResourceName gives the id's full name in the form package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static UnlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.unlock_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
