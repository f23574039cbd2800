package com.bralerix.plugin.manager;

import ads.ApplyAdManager;
import ads.PageBannerAdManager;
import ads.SplashAdLoader;
import app.keyboard.match.KeyboardMatchManager;
import app.analytics.AnalyticsManager;
import app.upload.AnalyticsAgent;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        KeyboardMatchManager.getInstance().init(this);

        // Analytics: the event manager over the statistics SDK, and the SDK start
        AnalyticsManager.init(this, new AnalyticsAgent(), null);
        AnalyticsAgent.start(this, getPackageName());

        // The screens poll these: the guide's splash ad, DetailActivity's apply ad, the page banners
        SplashAdLoader.getInstance().startLoading();
        ApplyAdManager.getInstance().preloadAllApplyAds();
        PageBannerAdManager.getInstance().preloadBannerAds();
    }
}
