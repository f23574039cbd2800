/*
 * Rewrites each outgoing request to carry a sign query parameter and a User-Agent header, skipping
 * either one when its value is null or empty.
 */
package app.network.client;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    private final String sign;
    private final String userAgent;

    public HeaderInterceptor(String sign, String userAgent) {
        this.sign = sign;
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // addQueryParameter appends, so a URL that already has a sign parameter gets a second one.
        if (!TextUtils.isEmpty(sign)) {
            urlBuilder.addQueryParameter("sign", sign);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            // header replaces any User-Agent already set on the request and keeps OkHttp from
            // adding its default.
            builder.header("User-Agent", userAgent);
        }
        return chain.proceed(builder
                .url(urlBuilder.build())
                .build());
    }
}
