/*
 * Rewrites each outgoing request before passing it down the chain. Headers filled in by
 * AccountService are copied onto it. For GET requests it also adds t, appId and sign query
 * parameters, computed from all existing query values.
 */
package com.elsazo.luckycup.network.interceptor;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.core.RequestSigner;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.service.ServiceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上 AccountService 提供的请求头（Access-Token）。
 * GET 请求没有经过 BaseRequest 的参数签名，这里对查询参数补上 t、appId、sign；POST 的 body 已在 BaseRequest 签过。
 */
public class SigningInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        Map<String, String> headers = new HashMap<>();
        // addHeaderParam fills the empty map. builder.header then replaces any same-named header
        // already on the request rather than adding a second one.
        ServiceManager.getService(AccountService.class).addHeaderParam(headers);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        // Only GET gets query signing; every other method passes through with just the headers.
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            Map<String, Object> params = new HashMap<>();
            for (String name : url.queryParameterNames()) {
                // queryParameter returns only the first value of a repeated name, so params holds
                // one value per name.
                params.put(name, url.queryParameter(name));
            }
            // t and appId go into params before RequestSigner.sign runs, so the signature covers
            // them along with the existing query values.
            params.put("t", ServerTime.currentServerTime());
            params.put("appId", ServerUrls.getAppKey());
            // The URL is rebuilt from the original, so other query parameters keep their values.
            // setQueryParameter removes any existing t, appId or sign and appends the new value at
            // the end.
            builder.url(url.newBuilder()
                    .setQueryParameter("t", String.valueOf(params.get("t")))
                    .setQueryParameter("appId", ServerUrls.getAppKey())
                    .setQueryParameter("sign", RequestSigner.sign(params))
                    .build());
        }
        return chain.proceed(builder.build());
    }
}
