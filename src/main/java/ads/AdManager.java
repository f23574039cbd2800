/*
 * Loads Google Mobile Ads interstitial and unified native ads by unit id and keeps each finished
 * ad in a static map until a caller takes it. A unit id sits in a loading list from request to
 * result, so a second request for it is dropped while the first is in flight. Success moves the ad
 * into its cache and fires the caller's AdCallback. showInterstitialAd and pollNativeAd remove the
 * ad they return, so each loaded ad is handed out once. The inflate methods bind a native ad into
 * a layout and replace whatever the parent ViewGroup held.
 */
package ads;

import app.util2.DeviceInfo;
import app.util2.PackageUtils;
import kk.util.Md5Util;
import app.ui.styles.FlagConstants;
import app.core.ui.binding.NativeAdBinding;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.plugin.manager.App;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载、缓存并展示插屏广告和原生广告
 */

public class AdManager {
    /**
     * Ready interstitials keyed by unit id: filled by a successful load, removed by
     * showInterstitialAd, so a shown ad must be loaded again.
     */
    private static final ConcurrentHashMap<String, InterstitialAd> interstitialAds
            = new ConcurrentHashMap<>();
    /**
     * Ready native ads keyed by unit id: filled by onNativeAdLoaded, removed by pollNativeAd and
     * only read by getNativeAd.
     */
    private static final ConcurrentHashMap<String, UnifiedNativeAd> nativeAds
            = new ConcurrentHashMap<>();
    /**
     * Unit ids with a request in flight, shared by both ad kinds; an id is added just before
     * loading and removed on success or failure.
     */
    private final List<String> loadingUnitIds = new ArrayList<>();

    /**
     * errorCode carries either a reason text for rejected input or "errorCode: n" built from the
     * SDK's integer code.
     */
    public interface AdCallback {
        void onAdFailedToLoad(String errorCode);

        void onAdClosed();

        void onAdLoaded();
    }

    /**
     * No-op base so callers override only the events they need, as ApplyAdManager does with
     * onAdLoaded.
     */
    public static class EmptyAdListener implements AdCallback {

        @Override
        public void onAdFailedToLoad(String errorCode) {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdLoaded() {

        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class AdManagerHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    public void loadInterstitialAd(Context context, String adFrom, String unitId, AdCallback callback) {
        // Empty unit id, null context or a false ENABLED_FLAG fail at once through the callback,
        // with no request made.
        if (TextUtils.isEmpty(unitId) || context == null || !FlagConstants.ENABLED_FLAG) {
            if (callback != null) {
                callback.onAdFailedToLoad("context or unitId is null");
            }
            return;
        }

        // A request for a unit already in flight returns silently, so this caller's callback
        // receives no event.
        if (loadingUnitIds.contains(unitId)) {
            return;
        }

        // A cached ready ad is reported as loaded without a new request; with a null callback the
        // check is skipped and a fresh ad is loaded, replacing the cached one on success.
        if (isInterstitialLoaded(unitId) && callback != null) {
            callback.onAdLoaded();
            return;
        }
        loadingUnitIds.add(unitId);
        // The application context lets the ad live in the static cache without holding the
        // caller's Context.
        InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdTrackingListener(adFrom) {
            @Override
            public void onAdLoaded() {
                // Each override calls the AdTrackingListener parent first, then updates this
                // class's state.
                super.onAdLoaded();
                // Clearing the in-flight mark lets later loads of this unit go ahead.
                loadingUnitIds.remove(unitId);
                if (interstitialAds != null) {
                    interstitialAds.put(unitId, interstitialAd);
                }
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadingUnitIds.remove(unitId);
                if (callback != null) {
                    callback.onAdFailedToLoad("errorCode: " + errorCode);
                }
            }

            // Closing neither clears the loading mark nor reloads; callers must request a new ad.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        addTestDevices(builder);
        interstitialAd.loadAd(builder.build());
    }

    private boolean isInterstitialLoaded(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        InterstitialAd interstitialAd = interstitialAds.get(unitId);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * Same guards as the interstitial path; a cached native ad for the unit counts as loaded and
     * skips the request.
     */
    public void loadNativeAd(Context context, String adFrom, String unitId, AdCallback callback) {
        if (context == null || TextUtils.isEmpty(unitId) || !FlagConstants.ENABLED_FLAG) {
            if (callback != null) {
                callback.onAdFailedToLoad("context is null or unitId is't exist");
            }
            return;
        }

        if (loadingUnitIds.contains(unitId)) {
            return;
        }
        UnifiedNativeAd unifiedNativeAd = getNativeAd(unitId);
        if (unifiedNativeAd != null) {
            if (callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        // Success arrives through the unified native ad handler, failure through the ad listener
        // below; each path clears the in-flight mark.
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), unitId)
                .forUnifiedNativeAd(
                        nativeAd -> {
                            onNativeAdLoaded(unitId, callback, adFrom, nativeAd);
                        });
        builder.withAdListener(new AdTrackingListener(adFrom) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadingUnitIds.remove(unitId);
                if (callback != null) {
                    callback.onAdFailedToLoad("admob has Failed, errorCode: " + errorCode);
                }
            }
        });
        // Marked as loading only after both handlers are attached and right before the request is
        // sent.
        loadingUnitIds.add(unitId);
        // Asks for the AdChoices badge in the ad's top-right corner.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(nativeAdOptions).build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        addTestDevices(requestBuilder);
        builder.build().loadAd(requestBuilder.build());
    }

    private void onNativeAdLoaded(String unitId, AdCallback callback, String adFrom, UnifiedNativeAd nativeAd) {
        loadingUnitIds.remove(unitId);
        // A later load for the same unit replaces the stored ad, as put overwrites the key.
        nativeAds.put(unitId, nativeAd);
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    /**
     * Removes as it returns, so each native ad is given to one caller; returns null when none is
     * cached or ads are disabled.
     */
    public UnifiedNativeAd pollNativeAd(String unitId) {
        if (TextUtils.isEmpty(unitId) || !FlagConstants.ENABLED_FLAG) {
            return null;
        }

        return nativeAds.remove(unitId);
    }

    /**
     * Peeks without removing; loadNativeAd uses this to treat a cached ad as already loaded.
     */
    public UnifiedNativeAd getNativeAd(String unitId) {
        if (TextUtils.isEmpty(unitId) || !FlagConstants.ENABLED_FLAG) {
            return null;
        }

        if (nativeAds.containsKey(unitId) && nativeAds.get(unitId) != null) {
            return nativeAds.get(unitId);
        }
        return null;
    }

    /**
     * @param unitId ad unit id
     * @return true : show ad given unitId exist
     */
    public boolean showInterstitialAd(String unitId) {
        if (TextUtils.isEmpty(unitId) || !FlagConstants.ENABLED_FLAG) {
            return false;
        }

        // Removing before show means each interstitial is shown once; a null or missing id returns
        // false.
        InterstitialAd ad = interstitialAds.remove(unitId);
        if (ad != null) {
            ad.show();
            return true;
        }
        return false;
    }

    /**
     * Anything that is not a UnifiedNativeAd, including null, leaves the parent untouched and
     * hidden views stay hidden.
     */
    public void inflateNativeAdWithMedia(Object objectAd, ViewGroup parent) {
        if (objectAd instanceof UnifiedNativeAd) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) objectAd;
            parent.setVisibility(View.VISIBLE);
            // Inflate a layout and add it to the parent ViewGroup.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated unattached so the old contents can be cleared before the new view is added.
            View adView = inflater.inflate(R.layout.native_ad_with_media, parent, false);

            // Locate the view that will hold the headline, set its text, and use the UnifiedNativeAdView's
            // headlineView property to register it.
            UnifiedNativeAdView adContainer = adView.findViewById(R.id.container);
            // The layout must contain the container and media view, as both are used without null
            // checks; title, description, button and icon are optional.
            MediaView mediaView = adView.findViewById(R.id.media_view);
            AppCompatImageView ad_icon = adView.findViewById(R.id.ad_icon);
            TextView headline = adView.findViewById(R.id.ad_title);
            TextView body = adView.findViewById(R.id.ad_desc);
            Button call = adView.findViewById(R.id.ad_button);
            if (headline != null) {
                headline.setText(nativeAd.getHeadline());
                adContainer.setHeadlineView(headline);
            }
            if (body != null) {
                body.setText(nativeAd.getBody());
                adContainer.setBodyView(body);
            }

            if (call != null) {
                call.setText(nativeAd.getCallToAction());
                adContainer.setCallToActionView(call);
            }
            // Lets images the SDK adds to the media view resize with their aspect ratio kept.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            adContainer.setMediaView(mediaView);
            if (ad_icon != null) {
                adContainer.setIconView(ad_icon);
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null) {
                    ad_icon.setImageDrawable(icon.getDrawable());
                } else {
                    // With no icon in the ad, the icon view is hidden instead of left empty.
                    ad_icon.setVisibility(View.GONE);
                }
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adContainer.setNativeAd(nativeAd);
            // Replaces any ad shown earlier in the same parent.
            parent.removeAllViews();
            parent.addView(adView);
        }
    }

    /**
     * Same flow as inflateNativeAdWithMedia using a binding layout without a media view; every
     * bound view is required here.
     */
    public void inflateNativeAd(Object objectAd, ViewGroup parent) {
        if (objectAd instanceof UnifiedNativeAd) {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) objectAd;
            parent.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            NativeAdBinding adBinding = NativeAdBinding.inflate(inflater, parent, false);
            UnifiedNativeAdView adView = adBinding.adView;
            adView.setHeadlineView(adBinding.headline);
            adView.setBodyView(adBinding.body);
            adView.setIconView(adBinding.icon);
            adView.setCallToActionView(adBinding.callToAction);
            adBinding.headline.setText(nativeAd.getHeadline());
            adBinding.body.setText(nativeAd.getBody());
            adBinding.callToAction.setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                adBinding.icon.setImageDrawable(icon.getDrawable());
            } else {
                adBinding.icon.setVisibility(View.GONE);
            }
            adView.setNativeAd(nativeAd);
            parent.removeAllViews();
            parent.addView(adBinding.getRoot());
        }
    }

    private AdManager(){}

    // Registers this device as a test device when the "Top Activity" helper app is installed.
    public static void addTestDevices(AdRequest.Builder builder) {
        if (PackageUtils.isAppInstalled(App.getAppContext(), "com.willme.topactivity")) {
            try {
                // The test-device id is the MD5 of the Android ID in upper case; an empty id is
                // skipped and any exception is swallowed so the request still proceeds.
                String androidId = DeviceInfo.getAndroidId(App.getAppContext());
                if (!TextUtils.isEmpty(androidId)) {
                    String md5AndroidId = Md5Util.md5(androidId);
                    builder.addTestDevice(md5AndroidId.toUpperCase());
                }
            } catch (Exception e) {
            }
        }
    }
}
