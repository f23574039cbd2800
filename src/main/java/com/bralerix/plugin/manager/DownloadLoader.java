/*
 * Single static call: ThemeDownloader fetches the download list and, on success, its keyboards go
 * to KeyboardMatchManager with the application context.
 */
package com.bralerix.plugin.manager;

import app.keyboard.match.KeyboardMatchManager;
import app.network.client.ApiClient;
import app.theme.download.ThemeDownloader;

import com.bralerix.plugin.request.model.ResultData;
import com.kikatech.theme.core.config.model.DownloadList;

import retrofit2.Response;

public class DownloadLoader {

    /**
     * Fetches the keyboards offered in this country and hands them to the keyboard matching.
     */
    public static void loadDownloadList() {
        ThemeDownloader.fetchDownloadList(new ApiClient.ResultCallback<ResultData<DownloadList>>() {
            @Override
            public void onSuccess(Response<ResultData<DownloadList>> response, ResultData<DownloadList> body) {
                // A missing body or data leaves the keyboards unchanged; only onSuccess is
                // overridden here.
                if (body != null && body.getData() != null) {
                    KeyboardMatchManager.getInstance().updateKeyboards(App.getAppContext(), body.getData().getKeyboards());
                }
            }
        });
    }
}
