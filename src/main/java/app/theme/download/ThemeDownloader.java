/*
 * Starts asynchronous theme requests through the shared ApiClient service and hands the results to
 * the caller's ResultCallback. Both methods pass the application context so the client is built on
 * first use, and both return right after enqueueing.
 */
package app.theme.download;

import app.device.CountryHelper;
import app.ui.styles.FlagConstants;
import app.network.api.ThemeApi;
import app.network.client.ApiClient;

import com.kikatech.theme.core.config.model.DownloadList;
import com.bralerix.data.model.ThemeListResponse;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.ResultData;

public class ThemeDownloader {

    public static String firstSegment = "Tm9WWw3I5B";
    public static String secondSegment = "4CgGkHypQE";
    public static String thirdSegment = "bgteQc6M4a";

    public static final String CUSTOMIZE = "customize";
    public static final String FEATURED = "featured";
    /**
     * Concatenated once when the class is initialized, so reassigning the three segment fields
     * later does not change this value.
     */
    public static String category = firstSegment + secondSegment + thirdSegment;

    public static void fetchThemesByCategory(String category, ApiClient.ResultCallback<ResultData<ThemeListResponse>> callback) {
        ThemeApi api = ApiClient.getInstance().getApi(App.getAppContext());
        // The argument becomes the {key} path segment of the categories request; this parameter
        // shadows the static category field.
        retrofit2.Call<ResultData<ThemeListResponse>> call = api.getThemesByCategory(category);
        call.enqueue(callback);
    }

    public static void fetchDownloadList(ApiClient.ResultCallback<ResultData<DownloadList>> callback) {
        ThemeApi api = ApiClient.getInstance().getApi(App.getAppContext());
        String country = CountryHelper.getCountryCode(App.getAppContext());
        // FlagConstants.TRUE_FLAG picks which of the two package names is sent as appPkgName,
        // alongside the device's country code.
        String packageName = FlagConstants.TRUE_FLAG
                ? "com.qisiemoji.inputmethod" : "com.emoji.ikeyboard";
        retrofit2.Call<ResultData<DownloadList>> call = api.getDownloadList(country, packageName);
        call.enqueue(callback);
    }
}
