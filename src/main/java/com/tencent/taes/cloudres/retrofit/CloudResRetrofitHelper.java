/*
 * Builds Retrofit instances for the cloud-resource API on one lazily created shared HTTP client.
 * The client gets 10-second connect and read timeouts, body-level HTTP logging, and then
 * JsonInterceptor. Interceptors run in the order they are added, so the log records each request
 * before JsonInterceptor sees it.
 */
package com.tencent.taes.cloudres.retrofit;

import com.tencent.taes.cloudres.log.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.TaaHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudResRetrofitHelper {

    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;

    /**
     * Created on first use of getTaaHttpRetrofit and reused afterwards; a direct call to init
     * replaces it.
     */
    private static TaaHttpClient mTaaHttpClient = null;

    public static Retrofit getTaaHttpRetrofit() {
        if (mTaaHttpClient == null) {
            init();
        }
        // A new Retrofit object is built on each call; only the client is shared.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.example/");
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.callFactory(mTaaHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    public static void init() {
        LogUtils.d("CloudResRetrofitHelper", "init");
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        TaaHttpClient.Builder builder = new TaaHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new JsonInterceptor());
        mTaaHttpClient = builder.build();

    }

}
