/*
 * Builds Retrofit instances that all use RxJava2 call adapters. They differ only in whether Gson
 * conversion is added and in which shared call factory from CallFactoryHolder sends the calls.
 */
package com.tencent.taes.util.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Picks the https call factory when baseUrl starts with "https" and the http one otherwise;
     * baseUrl must be non-null.
     */
    public static Retrofit getGsonRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (baseUrl.startsWith("https")) {//判断http或者https
            builder.callFactory(CallFactoryHolder.INSTANCE.httpsCallFactory);
        } else {
            builder.callFactory(CallFactoryHolder.INSTANCE.httpCallFactory);
        }
        return builder.build();
    }

    /**
     * Same as getGsonRetrofit but without the Gson converter, so service methods are limited to
     * Retrofit's built-in body types such as ResponseBody.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (baseUrl.startsWith("https")) {//判断http或者https
            builder.callFactory(CallFactoryHolder.INSTANCE.httpsCallFactory);
        } else {
            builder.callFactory(CallFactoryHolder.INSTANCE.httpCallFactory);
        }
        return builder.build();
    }

    /**
     * Uses the taa call factory whatever the scheme of baseUrl.
     */
    public static Retrofit getTaaGsonRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.callFactory(CallFactoryHolder.INSTANCE.taaCallFactory);
        return builder.build();
    }

    /**
     * Taa variant without Gson conversion.
     */
    public static Retrofit getTaaRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.callFactory(CallFactoryHolder.INSTANCE.taaCallFactory);
        return builder.build();
    }
}
