package com.tencent.taes.cloudres.download.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches one cloud file, from the given byte range on ("bytes=N-"), streamed rather than held in
 * memory.
 */
public interface DownloadApi {

    @Streaming
    @GET
    Call<ResponseBody> download(@Header("Range") String range, @Url String url);
}
