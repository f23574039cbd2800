package app.network.client;

import android.text.TextUtils;

import e.a0;
import e.c0;
import e.t;
import e.u;

import java.io.IOException;

public class HeaderInterceptor implements u {

    private final String sign;
    private final String userAgent;

    public HeaderInterceptor(String sign, String userAgent) {
        this.sign = sign;
        this.userAgent = userAgent;
    }

    @Override
    public c0 a(u.a_2 chain) throws IOException {
        a0 request = chain.request();
        a0.a_2 builder = request.h();
        t.a_2 urlBuilder = request.i().o();

        if (!TextUtils.isEmpty(sign)) {
            urlBuilder.a("sign", sign);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            builder.a("User-Agent", userAgent);
        }
        c0 response = chain.a(builder
                .h(urlBuilder.c())
                .b());
        return response;
    }
}
