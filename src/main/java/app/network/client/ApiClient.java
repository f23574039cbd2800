/*
 * Builds one lazily created Retrofit service for ThemeApi and a callback base class that sorts
 * responses by HTTP status. On first use, getApi calls init, which builds an OkHttp client and
 * then creates the service. That client has a signing and User-Agent interceptor, a 15-second
 * connect timeout and a 50 MiB disk cache. The shared Gson instance both converts bodies and
 * parses 4xx error bodies into ApiError. ResultCallback turns each Retrofit outcome into one
 * handler call, followed by onFinished except when the response is null.
 */
package app.network.client;

import android.content.Context;
import android.text.TextUtils;

import app.common.utils.RequestInfo;
import app.util2.CacheDirs;
import app.network.api.ThemeApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import kk.util.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // Gson instance holder
    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .create();

    private ThemeApi apiService;
    /**
     * Volatile so the unlocked check in getApi sees the write made in init; apiService is assigned
     * before this flag, so a thread that reads true also sees the service.
     */
    private volatile boolean initialized;

    private ApiClient() {

    }

    /**
     * Get retrofit instance.
     */
    private Retrofit buildRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://api.themestore.example/v1/")
                .build();
    }

    private boolean isInitialized() {
        return initialized;
    }

    /**
     * Get singleton client instance.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Return an API service instance.
     */
    public ThemeApi getApi(Context context) {
        // Fast path without locking; init rechecks the flag under the lock, so concurrent first
        // calls build the service only once.
        if (!isInitialized()) {
            init(context);
        }
        return apiService;
    }

    /**
     * Initialize networking components.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The context is used only on the first call; later calls with other contexts reuse the
        // client already built.
        OkHttpClient client = buildHttpClient(
                context,
                CacheDirs.getCacheSubDir(context, "request-cache")
        );
        apiService = buildRetrofit(client).create(ThemeApi.class);
        initialized = true;
    }

    /**
     * Create a http client base on okhttp.
     */
    private OkHttpClient buildHttpClient(Context context, File cacheDir) {
        // The cache holds 50 * 1024 * 1024 = 52,428,800 bytes in the request-cache subdirectory;
        // sign and User-Agent are read once here, so later changes to them don't reach this
        // client.
        return new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(RequestInfo.getSign(context), RequestInfo.getUserAgent(context)))
                .connectTimeout(15, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, 50 * 1024 * 1024))
                .retryOnConnectionFailure(true)
                .build();
    }

    // Singleton holder
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * Subclasses must implement onSuccess; every other handler falls back to onDefault, which does
     * nothing unless overridden.
     */
    public static abstract class ResultCallback<T> implements Callback<T> {

        public abstract void onSuccess(Response<T> response, T body);

        public void onServerError(Response<T> response, String message) {
            onDefault();
        }

        public void onNetworkError(IOException ex) {
            onDefault();
        }

        public void onUnknownError(Throwable ex) {
            onDefault();
        }

        public void onUnauthorized(Response<T> response) {
            onDefault();
        }

        public void onApiError(Response<T> response, ApiError err, String message) {
            onDefault();
        }

        public void onFinished() {
            // No-op
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Connection and timeout failures arrive as IOException and go to onNetworkError;
            // anything else is treated as unknown.
            if (t instanceof IOException) {
                onNetworkError((IOException) t);
            } else {
                onUnknownError(t);
            }
            onFinished();
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // This path returns without calling onFinished.
            if (response == null) {
                onUnknownError(new RuntimeException("Unexpected response " + response));
                return;
            }

            int httpCode = response.code();
            // Any 2xx counts as success even with no body; for example, a 204 passes a null body
            // to onSuccess.
            if (httpCode >= 200 && httpCode < 300) {
                onSuccess(response, response.body());
            } else if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                onUnauthorized(response);
            } else if (httpCode >= 400 && httpCode < 500) {
                ResponseBody body = response.errorBody();
                ApiError err = null;
                if (body != null) {
                    String json = null;
                    try {
                        // The error body can be read only once, so its text is kept in json for
                        // the report below.
                        json = body.string();
                        err = gson.fromJson(new StringReader(json), ApiError.class);
                    } catch (Exception e) {
                        // An unreadable or malformed error body is logged with URL, raw text and
                        // status, e.g. "[url:...][body:none][code:404]" when reading failed before
                        // any text arrived; the callback still gets a fallback error.
                        String req = "unknown";
                        if (call.request() != null) {
                            req = String.valueOf(call.request().url());
                        }
                        String msg = "[url:%1$s][body:%2$s][code:%3$s]";
                        msg = String.format(msg,
                                req,
                                TextUtils.isEmpty(json) ? "none" : json,
                                String.valueOf(httpCode));
                        ErrorLogger.reportError(new RuntimeException(msg));
                    }
                }
                // Ensures onApiError never receives a null error: a missing body or failed parse
                // yields code -1 and "Unknown Error!".
                if (err == null) {
                    err = new ApiError();
                    err.code = -1;
                    err.message = "Unknown Error!";
                }
                onApiError(response, err, err.message);
            } else if (httpCode >= 500 && httpCode < 600) {
                onServerError(response, "Server Error!");
            } else {
                // Remaining codes, such as 1xx or 3xx, end up here.
                onUnknownError(new RuntimeException("Unexpected response " + response));
            }
            onFinished();
        }

        public void onDefault() {

        }
    }

    /**
     * Server API error.
     */
    public static class ApiError {

        public int code;

        public String message;
    }
}
