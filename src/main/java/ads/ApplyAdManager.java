/*
 * Preloads five interstitial units for the apply screen and records, under a short key, which ones
 * have loaded. nextApplyUnitId picks a loaded unit in a fixed priority, "1", "2", "3", then the
 * high and medium ones, removing its key so each record is used once. refreshApplyAds shows that
 * unit's ad through AdManager and then requests all five again.
 */
package ads;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.manager.App;

import java.util.HashMap;

public class ApplyAdManager {

    /**
     * Unit ids are read from string resources when the instance is built, so App's context must be
     * ready before the first getInstance call.
     */
    private final String highApplyUnitId = App
            .getAppContext().getString(R.string.a4g_apply_high);
    private final String applyUnitId1 = App
            .getAppContext().getString(R.string.admob_native_id_theme_apply_1);
    private final String mediumApplyUnitId = App
            .getAppContext().getString(R.string.a4g_apply_medium);
    private final String applyUnitId2 = App
            .getAppContext().getString(R.string.admob_native_id_theme_apply_2);
    private final String applyUnitId3 = App
            .getAppContext().getString(R.string.admob_native_id_theme_apply);

    /**
     * Key to unit id for ads reported loaded; entries leave only through nextApplyUnitId.
     */
    private final HashMap<String, String> loadedAdKeys = new HashMap<>();

    private static class ApplyAdManagerHolder {
        private static final ApplyAdManager INSTANCE = new ApplyAdManager();
    }

    public static ApplyAdManager getInstance(){
        return ApplyAdManagerHolder.INSTANCE;
    }

    private void preloadApplyAd(String key, String unitId) {
        // Reloading a unit whose ad is still cached calls onAdLoaded at once, so its key is put
        // back without a new request.
        AdManager.getInstance().loadInterstitialAd(App
                .getAppContext(), "apply", unitId, new AdManager.EmptyAdListener() {
            @Override
            public void onAdLoaded() {
                loadedAdKeys.put(key, unitId);
            }
        });
    }

    /**
     * Priority differs from preload order: if "1" and "a4g_high" are both loaded, applyUnitId1 is
     * returned and "a4g_high" stays for the next call; null when nothing is recorded.
     */
    public String nextApplyUnitId() {
        if (loadedAdKeys.containsKey("1")) {
            loadedAdKeys.remove("1");
            return applyUnitId1;
        }

        if (loadedAdKeys.containsKey("2")) {
            loadedAdKeys.remove("2");
            return applyUnitId2;
        }

        if (loadedAdKeys.containsKey("3")) {
            loadedAdKeys.remove("3");
            return applyUnitId3;
        }

        if (loadedAdKeys.containsKey("a4g_high")) {
            loadedAdKeys.remove("a4g_high");
            return highApplyUnitId;
        }

        if (loadedAdKeys.containsKey("a4g_medium")) {
            loadedAdKeys.remove("a4g_medium");
            return mediumApplyUnitId;
        }

        return null;
    }

    public void preloadAllApplyAds() {
        preloadApplyAd("a4g_high", highApplyUnitId);
        preloadApplyAd("1", applyUnitId1);
        preloadApplyAd("a4g_medium", mediumApplyUnitId);
        preloadApplyAd("2", applyUnitId2);
        preloadApplyAd("3", applyUnitId3);
    }

    public void showPendingApplyAd() {
        // A null id from nextApplyUnitId makes showInterstitialAd return false without showing
        // anything.
        AdManager.getInstance().showInterstitialAd(nextApplyUnitId());
    }

    public void refreshApplyAds() {
        // Showing first removes the shown ad from AdManager's cache, so the preload below requests
        // that unit again while still-cached units just re-register their keys.
        showPendingApplyAd();
        preloadAllApplyAds();
    }

    private ApplyAdManager() {}
}
