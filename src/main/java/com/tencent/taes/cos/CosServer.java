/*
 * Retrofit description of a single JSON POST that asks the backend for upload storage info. The
 * caller builds the request body, and the reply is parsed into a TDFModel wrapping CosInfoResp.
 */
package com.tencent.taes.cos;

import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Headers;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface CosServer {
    String URL = "https://api.example/";

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("TCloudPassInfoSvc/cos/wecarLogUploadCosInfo")
    Observable<TDFModel<CosInfoResp>> getCosInfo(@Body RequestBody requestBody);
}
