package com.tencent.taes.cos;

import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;

import io.reactivex.o;

import okhttp3.RequestBody;

import retrofit2.http.Headers;
import retrofit2.q.a_2;
import retrofit2.q.l;

/**
 * Retrofit endpoint that fetches temporary storage credentials.
 */
interface CosServer {
    String URL = "https://api.example/";

    /**
     * Both the request and the response are JSON; the body comes from getRequestBody().
     */
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @l("TCloudPassInfoSvc/cos/wecarLogUploadCosInfo")
    o<TDFModel<CosInfoResp>> getCosInfo(@a_2 RequestBody requestBody);
}
