package com.tencent.taes.util.network;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.TaaHttpClient;

/**
 * The HTTP clients RetrofitFactory builds on: one plain OkHttp client for http and https (with the system's
 * certificate checks), and the TAA accelerated client.
 */
enum CallFactoryHolder {
    INSTANCE;

    final Call.Factory httpCallFactory = new OkHttpClient();

    final Call.Factory httpsCallFactory = httpCallFactory;

    final Call.Factory taaCallFactory = new TaaHttpClient();
}
