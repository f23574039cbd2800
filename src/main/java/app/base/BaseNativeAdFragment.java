/*
 * Shows a native ad in a container that the subclass supplies, both when the view is created and
 * each time the fragment becomes visible. The ad is taken from the page banner pool when first
 * needed and kept in a field until the view is destroyed, when it is destroyed and cleared. A
 * preload of more banner ads is requested after each inflate.
 */
package app.base;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

import ads.AdManager;
import ads.PageBannerAdManager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class BaseNativeAdFragment<Binding extends ViewBinding> extends BaseViewBindingFragment<Binding> {

    private UnifiedNativeAd nativeAd;

    protected abstract ViewGroup getAdContainer();

    private void loadAd() {
        // The ad is shown only once per container
        if (getAdContainer().getChildCount() > 0) {
            return;
        }
        // The held ad is reused, and a new one is fetched only on the first load or after
        // onDestroyView has cleared the field.
        if (nativeAd == null) {
            nativeAd = PageBannerAdManager.getInstance().getBannerAd();
        }
        AdManager.getInstance().inflateNativeAdWithMedia(nativeAd, getAdContainer());
        PageBannerAdManager.getInstance().preloadBannerAds();
    }

    @Override
    protected void dispatchUserVisible(boolean userVisible) {
        super.dispatchUserVisible(userVisible);
        if (userVisible) {
            loadAd();
        }
    }

    @Override
    public void onDestroyView() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Clearing the field makes a recreated view fetch a fresh ad instead of reusing the
        // destroyed one.
        nativeAd = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An ad appears at view creation even before any visibility report, and the child-count
        // check in loadAd keeps later reports from adding a second one.
        loadAd();
    }
}
