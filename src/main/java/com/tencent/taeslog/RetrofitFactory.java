package com.tencent.taeslog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the log statistics service.
 */
class RetrofitFactory {
    /**
     * Host of the log statistics service.
     */
    static final String BASE_URL = "https://taeslog.example/";

    private static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    static RetrofitFactory getInstance() {
        return INSTANCE;
    }

    Retrofit get() {
        return retrofit;
    }
}
