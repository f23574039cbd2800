/*
 * Picks a native page-banner ad from three units in high, medium, then all order and shows it in a
 * given container. Each ad is taken with pollNativeAd, so it leaves the cache. After showing, all
 * three units are requested again; AdManager skips those still cached or loading, so mostly the
 * consumed unit is refilled.
 */
package ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.manager.App;

public class PageBannerAdManager {

    private final String highBannerUnitId = App
            .getAppContext().getString(R.string.admob_native_page_banner_high);
    private final String mediumBannerUnitId = App
            .getAppContext().getString(R.string.admob_native_page_banner_medium);
    private final String allBannerUnitId = App
            .getAppContext().getString(R.string.admob_native_page_banner_all);

    private static class PageBannerAdManagerHolder {
        private static final PageBannerAdManager INSTANCE = new PageBannerAdManager();
    }

    public static PageBannerAdManager getInstance(){
        return PageBannerAdManagerHolder.INSTANCE;
    }

    /**
     * Returns the first cached ad in priority order, or null when all three are empty.
     */
    public UnifiedNativeAd getBannerAd() {
        UnifiedNativeAd highNativeAd
                = AdManager.getInstance().pollNativeAd(highBannerUnitId);
        if (highNativeAd != null) {
            return highNativeAd;
        }
        UnifiedNativeAd mediumNativeAd
                = AdManager.getInstance().pollNativeAd(mediumBannerUnitId);
        if (mediumNativeAd != null) {
            return mediumNativeAd;
        }
        return AdManager.getInstance().pollNativeAd(allBannerUnitId);
    }

    public void preloadBannerAds() {
        // The null callback means results are only seen through AdManager's cache.
        AdManager.getInstance().loadNativeAd(App.getAppContext(),
                "native", highBannerUnitId ,null);
        AdManager.getInstance().loadNativeAd(App.getAppContext(),
                "native", mediumBannerUnitId ,null);
        AdManager.getInstance().loadNativeAd(App.getAppContext(),
                "native", allBannerUnitId ,null);
    }

    public void showBannerAd(ViewGroup parent) {
        // When getBannerAd returns null, inflation does nothing and the parent keeps its current
        // state, but the preload still runs.
        AdManager.getInstance().inflateNativeAdWithMedia(getBannerAd(), parent);
        preloadBannerAds();
    }

    private PageBannerAdManager() {}
}
