/*
 * Holds the single OkHttpClient and Retrofit pair that the loader implementations use. getInstance
 * builds them once on first use. createService then turns a Retrofit service interface into a
 * proxy bound to that client, the base URL, Gson conversion and RxJava2 Observable results.
 */
package com.elsazo.luckycup.network.loader;

import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.network.interceptor.SigningInterceptor;
import com.elsazo.luckycup.network.log.HttpLoggingInterceptor;
import com.elsazo.mxbase.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed client
     * to other threads.
     */
    private volatile static RetrofitClient instance;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    private RetrofitClient() {
        initClient();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once from the constructor. The base URL is read only here, so a later change in
     * ServerUrls does not reach this Retrofit.
     */
    private void initClient() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor((level, message) ->
                LogUtils.log("XykNet", message));
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so the logging interceptor receives the
        // request after SigningInterceptor has passed it on.
        okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new SigningInterceptor())
            .addInterceptor(logInterceptor)
            .build();

        retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(ServerUrls.getBaseUrl())
            .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each loader implementation calls this once in a field initializer, so every proxy shares the
     * one OkHttpClient built above.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
