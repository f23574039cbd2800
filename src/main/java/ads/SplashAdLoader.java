/*
 * Races five interstitial ad units for the splash screen and tells one listener when a preferred
 * unit is ready. startLoading fires loads for priority slots 0 to 4. Each result is filed under
 * its slot and triggers notifyIfLoaded, which either reports onAdLoaded, keeps waiting or reports
 * failure. takeLoadedAdId and showLoadedAd then use the best loaded slot. The getInstance object
 * holds all of this state.
 */
package ads;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.manager.App;

public class SplashAdLoader {
    private final SparseArray<String> loadedAds = new SparseArray<>();
    private final SparseArray<String> failedAds = new SparseArray<>();
    /**
     * Elapsed-realtime timestamp taken in startLoading and measured against the 3-second window.
     */
    private long loadStartTime;
    /**
     * Incremented per started load and decremented per result; startLoading does not reset it.
     */
    private int pendingCount;
    private boolean notified;
    private AdManager.AdCallback listener;

    private SplashAdLoader() {
    }

    public static SplashAdLoader getInstance() {
        return SplashAdLoader.InstanceHolder.instance;
    }

    /**
     * index is the slot priority, with 0 highest; the anonymous listener captures index and id, so
     * each result is filed under its own slot.
     */
    private void loadAd(int index, final String id) {
        ++this.pendingCount;
        AdManager.getInstance().loadInterstitialAd(App.getAppContext(), "splash", id, new AdManager.EmptyAdListener() {
            @Override
            public void onAdFailedToLoad(String error) {
                SplashAdLoader.this.pendingCount--;
                SplashAdLoader.this.failedAds.put(index, id);
                SplashAdLoader.this.notifyIfLoaded();
            }

            @Override
            public void onAdClosed() {
                if (SplashAdLoader.this.listener != null) {
                    SplashAdLoader.this.listener.onAdClosed();
                }

            }

            @Override
            public void onAdLoaded() {
                SplashAdLoader.this.pendingCount--;
                SplashAdLoader.this.loadedAds.put(index, id);
                SplashAdLoader.this.notifyIfLoaded();
            }
        });
    }

    public String takeLoadedAdId() {
        String adId;
        // Slots are checked in priority order, and the first non-empty id is removed before it is
        // returned, so each loaded id is handed out once; with no loaded slot the result is "".
        if (!TextUtils.isEmpty(this.loadedAds.get(0))) {
            adId = this.loadedAds.get(0);
            this.loadedAds.remove(0);
            return adId;
        } else if (!TextUtils.isEmpty(this.loadedAds.get(1))) {
            adId = this.loadedAds.get(1);
            this.loadedAds.remove(1);
            return adId;
        } else if (!TextUtils.isEmpty(this.loadedAds.get(2))) {
            adId = this.loadedAds.get(2);
            this.loadedAds.remove(2);
            return adId;
        } else if (!TextUtils.isEmpty(this.loadedAds.get(3))) {
            adId = this.loadedAds.get(3);
            this.loadedAds.remove(3);
            return adId;
        } else if (!TextUtils.isEmpty(this.loadedAds.get(4))) {
            adId = this.loadedAds.get(4);
            this.loadedAds.remove(4);
            return adId;
        } else {
            return "";
        }
    }

    public boolean hasLoadedAd() {
        return this.loadedAds.size() > 0;
    }

    public void startLoading() {
        this.loadStartTime = SystemClock.elapsedRealtime();
        // loadedAds is kept, so ids loaded earlier and not yet taken still count as ready in the
        // new round.
        this.failedAds.clear();
        this.notified = false;
        this.loadAd(0, App.getAppContext().getString(R.string.a4g_splash_high));
        this.loadAd(1, App.getAppContext().getString(R.string.banner_ad_unit_id_1));
        this.loadAd(2, App.getAppContext().getString(R.string.a4g_splash_medium));
        this.loadAd(3, App.getAppContext().getString(R.string.banner_ad_unit_id_2));
        this.loadAd(4, App.getAppContext().getString(R.string.banner_ad_unit_id));
    }

    public void setListener(AdManager.AdCallback listener) {
        this.listener = listener;
    }

    public boolean showLoadedAd() {
        return AdManager.getInstance().showInterstitialAd(this.takeLoadedAdId());
    }

    public void refresh() {
        this.showLoadedAd();
        this.startLoading();
    }

    private void notifyIfLoaded() {
        if (this.notified) {
            return; // the listener has its answer for this round
        }
        long passed = SystemClock.elapsedRealtime() - this.loadStartTime;
        // No timer drives this check; the cutoff is tested only when a load reports. Example: slot
        // 2 loads at 1.2 s while slot 0 is pending, so nothing is sent. Slot 0 fails at 1.5 s and
        // slot 1 fails at 3.4 s. That last callback is past 3000 ms, skips this block, and the
        // scan below finds slot 2 and sends onAdLoaded.
        if (passed <= 3000L) {
            // Within the first 3 seconds, wait until the two highest-priority slots have resolved.
            for (int i = 0; i <= 1; i++) {
                if (this.loadedAds.get(i) != null) {
                    if (this.listener != null) {
                        this.notified = true;
                        this.listener.onAdLoaded();
                    }
                    return;
                }

                // Slot i has neither loaded nor failed, so it is still pending and the lower slots
                // must wait for it.
                if (this.failedAds.get(i) == null) {
                    return;
                }
            }
        }

        for (int i = 0; i <= 4; i++) {
            if (this.loadedAds.get(i) != null) {
                if (this.listener != null) {
                    this.notified = true;
                    this.listener.onAdLoaded();
                }
                return;
            }
        }

        // Failure is reported only when no slot holds an ad and every started load has returned.
        if (this.pendingCount == 0 && this.listener != null) {
            this.listener.onAdFailedToLoad("");
        }

    }

    private static class InstanceHolder {
        private static final SplashAdLoader instance = new SplashAdLoader();
    }
}
