/*
 * Binds the native_ad_with_media layout, whose top view is a Google Mobile Ads UnifiedNativeAdView
 * holding a body text, a call-to-action button, a headline and an icon. The field names differ
 * from the layout ids: body is ad_desc, callToAction is ad_button, headline is ad_title and icon
 * is ad_icon. The root is held in the public adView field and is also what getRoot returns.
 * inflate creates the view unattached, adds it when asked and binds it.
 */
package app.core.ui.binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

public final class NativeAdBinding implements ViewBinding {
    @NonNull
    public final UnifiedNativeAdView adView;

    @NonNull
    public final TextView body;

    @NonNull
    public final Button callToAction;

    @NonNull
    public final TextView headline;

    @NonNull
    public final ImageView icon;

    private NativeAdBinding(@NonNull UnifiedNativeAdView rootView, @NonNull TextView body,
            @NonNull Button callToAction, @NonNull TextView headline, @NonNull ImageView icon) {
        // The root goes into the public adView field; there is no separate root field.
        this.adView = rootView;
        this.body = body;
        this.callToAction = callToAction;
        this.headline = headline;
        this.icon = icon;
    }

    @NonNull
    public static NativeAdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookups follow the field order, each under its ad_ id, and id names the first
            // view not found.
            id = R.id.ad_desc;
            TextView body = rootView.findViewById(R.id.ad_desc);
            if (body == null) {
                break missingId;
            }

            id = R.id.ad_button;
            Button callToAction = rootView.findViewById(R.id.ad_button);
            if (callToAction == null) {
                break missingId;
            }

            id = R.id.ad_title;
            TextView headline = rootView.findViewById(R.id.ad_title);
            if (headline == null) {
                break missingId;
            }

            id = R.id.ad_icon;
            ImageView icon = rootView.findViewById(R.id.ad_icon);
            if (icon == null) {
                break missingId;
            }

            // The layout's top view must be a UnifiedNativeAdView, or this cast throws
            // ClassCastException.
            return new NativeAdBinding((UnifiedNativeAdView) rootView, body, callToAction, headline, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static NativeAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.native_ad_with_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public UnifiedNativeAdView getRoot() {
        // The same object as the public adView field.
        return adView;
    }
}
